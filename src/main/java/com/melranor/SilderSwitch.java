/*
 * A two-state slide switch: the thumb image is drawn shifted over the background by a matrix
 * translation rather than being laid out again. Each layout pass measures both images and sets the
 * allowed offset range. Dragging clamps the thumb to that range, and lifting or cancelling snaps
 * it to one end and notifies the listener.
 */
package com.melranor;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gfx.util.Log;

/**
 * 拖动划块的开关
 */
public class SilderSwitch extends RelativeLayout {
    public final String tag=SilderSwitch.class.getSimpleName();
    /**中心位置坐标*/
    private int centerX;
    /**划块拖动允许最小偏移坐标，为负数*/
    private int minOffset;
    /**划块拖动允许最大偏移坐标*/
    private int maxOffset;
    /**开关的状态*/
    private boolean checked=false;
    /**划块当前的偏移位置*/
    private int offset=0;
    /**监听开关动作*/
    private SwitchChangeListener listener;
    /**背景*/
    private ImageView backgroundImage;
    /**可以滑动的划块*/
    private ImageView thumbImage;
    public SilderSwitch(Context context) {
        super(context);
        init();
    }

    public SilderSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SilderSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(true);//设置长按可用
        //让划块可以平移
        setStaticTransformationsEnabled(true);
    }

    /**移动划块，　参数为手指的位置，不是划块的偏移坐标*/
    private void moveThumb(float to){
        // The finger's x is taken relative to the background's centre: with the centre at 100 and
        // maxOffset at 40, a touch at 160 gives 60, which is clamped to 40.
        offset=(int)(to-centerX);
        if(offset<minOffset){
            offset=minOffset;
        }else if(offset>maxOffset){
            offset=maxOffset;
        }
        invalidate();
    }

    /**初始化数据*/
    private void initViews(){
        backgroundImage=findViewById(R.id.imageView1);
        thumbImage=findViewById(R.id.imageView2);
        // Centre and range depend on measured positions, so they are only valid after layout. A
        // background 200 wide with a thumb 80 wide gives offsets from -60 to 60.
        centerX=(backgroundImage.getRight()+backgroundImage.getLeft())/2;
        maxOffset=(backgroundImage.getWidth()-thumbImage.getWidth())/2;
        minOffset=-maxOffset;
        setStatus(checked);
    }

    /**判断是调整到开还是关，然后调整到最左或最右*/
    private void settle(){
        // An offset of exactly 0 settles to off.
        if(offset>0){
            offset=maxOffset;
            checked=true;
        }else{
            offset=minOffset;
            checked=false;
        }
        invalidate();
        // The listener fires on every release, even when the state did not change.
        if(listener!=null)listener.onSwitchChanged(checked);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Only the thumb is shifted; returning false leaves the background untransformed.
        if(child.getId()==R.id.imageView2){
            t.setTransformationType(Transformation.TYPE_MATRIX);
            Matrix matrix=t.getMatrix();
            matrix.preTranslate(offset,0);
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.debug("onLayout");
        initViews();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        int action=event.getAction();
        float x=event.getX();
        event.getY();
        switch(action){
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        // The event is always consumed so that later moves and the release keep arriving;
        // ACTION_DOWN itself does not move the thumb.
        return true;
    }

    /**设置开关变换监听器*/
    public void setOnSwitchChangeListener(SwitchChangeListener listener) {
        this.listener = listener;
    }

    /**手动设置开关状态*/
    public void setStatus(boolean status) {
        // The listener is not called here. Before the first layout both bounds are 0, so the thumb
        // stays centred until initViews applies the state again.
        checked=status;
        if(checked){
            offset=maxOffset;
        }else{
            offset=minOffset;
        }
        invalidate();
    }
}
