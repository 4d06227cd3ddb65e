/*
 * Defines a horizontal nine-tap blur pass. The fragment shader samples the source texture at one
 * to four steps left and right of each texel, plus the texel itself, and sums the samples with
 * fixed symmetric weights. blurSize is the step in texture coordinates between taps, so 1 /
 * textureWidth moves one texel per tap. onInit reads the blurSize location once into a public
 * field, which callers set before drawing. The vertex shader only transforms positions by
 * MATRIX_MVP and passes the texture coordinates on.
 */
package com.a.a.f.a.filter;

import android.opengl.GLES20;

public class HorizontalBlurFilter extends GlFilterBase{
	
	public int blurSizeLoc;

	@Override
	public boolean onInit() {
		blurSizeLoc = GLES20.glGetUniformLocation(programId, "blurSize");
		return super.onInit();
	}

	public HorizontalBlurFilter(){
				 final String 	vertexShader=
						         "uniform mat4 MATRIX_MVP;\n" +
			             	     "attribute vec2 a_texCoord;\n" +
			                     "attribute vec4 a_position;\n" +
			                     "attribute vec4 a_color;\n" +
			                     "varying vec2 v_texCoord;\n" +
			                     "void main () {\n" +
	                                 "gl_Position = MATRIX_MVP * a_position;\n" +
	                                 "v_texCoord = a_texCoord;\n" +
				                     "}\n";


					 final String 	fragmentShader=	 
				             "precision mediump float;\n" +
				             "uniform sampler2D sTexture;\n" +
			                 "varying vec2 v_texCoord;\n" +
			                 "uniform float blurSize;\n" +
			                 "void main() {\n" +
			                 "vec4 sum = vec4(0.0);\n" +
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x - 4.0*blurSize, v_texCoord.y)) * 0.0204001988;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x - 3.0*blurSize, v_texCoord.y)) * 0.0577929595;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x - 2.0*blurSize, v_texCoord.y)) * 0.1215916882;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x - blurSize, v_texCoord.y)) * 0.1899858519;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y)) * 0.2204586031;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x + blurSize, v_texCoord.y)) * 0.1899858519;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x + 2.0*blurSize, v_texCoord.y)) * 0.1215916882;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x + 3.0*blurSize, v_texCoord.y)) * 0.0577929595;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x + 4.0*blurSize, v_texCoord.y)) * 0.0204001988;\n"+
			                 "gl_FragColor = sum ;\n" +
				              "}";
					 
			 setVertexSource(vertexShader);
			 
			 setFragmentSource(fragmentShader);

	}


}
