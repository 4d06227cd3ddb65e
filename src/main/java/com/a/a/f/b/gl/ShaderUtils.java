/*
 * Compiles and links GLES 2.0 shader programs and turns pending GL errors into exceptions.
 * createProgram compiles the vertex shader, then the fragment shader, links both into a program
 * and returns its id, or 0 when linking fails. A compile failure throws instead, carrying the info
 * log and the source.
 */
package com.a.a.f.b.gl;

import android.opengl.GLES20;

/**
 * Util for shader operation
 * 
 */
public class ShaderUtils {

	private static int compileShader(final int type, final String source) {
		int shader = GLES20.glCreateShader(type);

		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// The failed shader is deleted before throwing, so no shader object is left behind.
			if (compiled[0] == 0) {
				String info = GLES20.glGetShaderInfoLog(shader);
				GLES20.glDeleteShader(shader);
				throw new RuntimeException("load shader error:" + info + "  source:"
						+ source + "   type:" + type);
			}
		}
		return shader;
	}

	public static int createProgram(String vertexSource, String fragmentSource) {
		// Any error left by earlier GL calls is thrown here, labelled glCreateProgram, before this
		// method makes its own calls.
		checkGlError("glCreateProgram");

		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			throw new RuntimeException("Could create shader program vertet error");
		}
		int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (fragmentShader == 0) {

			throw new RuntimeException("Could create shader program fragment error");
		}

		int program = GLES20.glCreateProgram();

		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			checkGlError("glAttachShader");
			GLES20.glAttachShader(program, fragmentShader);
			checkGlError("glAttachShader");
			GLES20.glLinkProgram(program);

			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// A failed link returns 0 rather than throwing; ShaderProgram.use turns that 0 into an
			// exception.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		// Attached shaders go with their program; unattached ones go now.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);

		return program;
	}

	public static void checkGlError(String op) {
		int error;
		// The loop body always throws, so only the first queued error is reported.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {

			throw new RuntimeException(op + ": glError: " + error);
		}

	}

	public static void checkGlErrorTagged(String op) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {

			throw new RuntimeException(op + ": glError: " + error);
		}
	}
}
