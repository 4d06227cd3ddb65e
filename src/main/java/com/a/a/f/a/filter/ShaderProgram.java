/*
 * Holds vertex and fragment source and builds the GL program lazily. The first use() call compiles
 * and links through ShaderUtils, throws if that yields 0, then runs onInit once. Every use() then
 * binds the program and calls onUseProgram. Sources must be set before that first call, because a
 * nonzero programId skips compilation.
 */
package com.a.a.f.a.filter;

import android.opengl.GLES20;

import com.a.a.f.b.gl.ShaderUtils;

public abstract class ShaderProgram 
{
	private String vertexSource;
	private String fragmentSource;

	public int programId;

	
	public ShaderProgram()
	{
		
	}
	public ShaderProgram(String vSource, String fSource)
	{
		this.vertexSource=vSource;
		this.fragmentSource=fSource;
		

	}
	
	public void setVertexSource(String vertexSource)
	{
		this.vertexSource=vertexSource;
		
	}
	
	public void setFragmentSource(String fragmentSource)
	{
		this.fragmentSource=fragmentSource;
		
	}

	
	protected abstract boolean onInit();


	protected int getAttribLocation(String name) {
		return GLES20.glGetAttribLocation(programId, name) ;
	}
	
	protected abstract void onUseProgram();
	

	protected int getUniformLocation(String name) {
		return GLES20.glGetUniformLocation(programId, name);
	}
	

	// Lazily compiles and links the program on first use
	public boolean use() {
		if (programId == 0) {
			programId = ShaderUtils.createProgram(vertexSource, fragmentSource);
			if (programId == 0) {
				throw new RuntimeException("Could create shader program");
			}
			onInit();
		}

		GLES20.glUseProgram(programId);
		onUseProgram();

		return true;
	}
}
