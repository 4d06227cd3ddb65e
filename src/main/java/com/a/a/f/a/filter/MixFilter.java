/*
 * Blends two textures sampled at the same coordinate. mix returns sTexture0 × (1 − lerp) +
 * sTexture1 × lerp, so lerp 0.25 gives 75% of the first texture and 25% of the second. The result
 * is then multiplied by u_color. onInit keeps the locations of the two samplers and of lerp in
 * private fields.
 */
package com.a.a.f.a.filter;

import com.engine.core.shader.program.GlProgramBase;

public class MixFilter extends GlProgramBase {

	private int texture0Loc;
	private int texture1Loc;
	private int lerpLoc;

	@Override
	public boolean onInit() {

		texture0Loc = getUniformLocation("sTexture0");
		texture1Loc = getUniformLocation("sTexture1");
		lerpLoc = getUniformLocation("lerp");
		return super.onInit();
	}

	public MixFilter() {

		final String vertexShader = "uniform mat4 MATRIX_MVP;\n"
				+ "attribute vec2 a_texCoord;\n" + "attribute vec4 a_position;\n"
				+ "varying vec2 v_texCoord;\n" + "void main () {\n"
				+ "gl_Position = MATRIX_MVP * a_position;\n"
				+ "v_texCoord = a_texCoord;\n" + "}\n";

		final String fragmentShader = "precision mediump float;\n"
				+ "varying vec2 v_texCoord;\n" + "uniform sampler2D sTexture0;\n"
				+ "uniform sampler2D sTexture1;\n" + "uniform vec4 u_color;      \n"
				+ "uniform float lerp;\n" + "void main() {\n"
				+ "vec4 texColorA =  texture2D(sTexture0, v_texCoord);\n"
				+ "vec4 texColorB =  texture2D(sTexture1, v_texCoord);\n"
				+ "gl_FragColor = u_color*mix(texColorA, texColorB, lerp).rgba;\n"+ "}";

		setVertexSource( vertexShader);
		setFragmentSource( fragmentShader);
		
	}

}
