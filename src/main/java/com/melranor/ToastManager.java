/*
 * Keeps at most one recorded toast: each call cancels the previous one, if there is one, before
 * recording the new one.
 */
package com.melranor;

import android.widget.Toast;

/**
 * Toast管理类
 * 
 * 传入新的Toast时把旧的取消掉
 * */
public class ToastManager {

	private static Toast currentToast = null;
	/** 记录新的Toast，并取消旧的Toast */
	public static void showToast(Toast toast) {
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = toast;
	}
	
}
