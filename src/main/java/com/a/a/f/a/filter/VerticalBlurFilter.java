/*
 * Defines the vertical counterpart of the horizontal blur pass. Each fragment sums nine samples
 * taken along the y axis, zero to four steps above and below it, weighted by the same fixed
 * kernel. blurSize is the step in texture coordinates, so 1 / textureHeight moves one texel per
 * tap, and coordinates past the edge are resolved by the texture's wrap mode. onInit stores the
 * blurSize location in a public field for callers to set.
 */
package com.a.a.f.a.filter;

import android.opengl.GLES20;

public class VerticalBlurFilter extends GlFilterBase{
	
	public int blurSizeLoc;

	@Override
	public boolean onInit() {
		blurSizeLoc = GLES20.glGetUniformLocation(programId, "blurSize");
		return super.onInit();
	}

	public VerticalBlurFilter(){
				 final String 	vertexShader=
						         "uniform mat4 MATRIX_MVP;\n" +
			             	     "attribute vec2 a_texCoord;\n" +
			                     "attribute vec4 a_position;\n" +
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
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 4.0*blurSize)) * 0.0204001988;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 3.0*blurSize)) * 0.0577929595;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - 2.0*blurSize)) * 0.1215916882;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y - blurSize)) * 0.1899858519;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y)) * 0.2204586031;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + blurSize)) * 0.1899858519;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 2.0*blurSize)) * 0.1215916882;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 3.0*blurSize)) * 0.0577929595;\n"+
			                 "sum += texture2D(sTexture, vec2(v_texCoord.x, v_texCoord.y + 4.0*blurSize)) * 0.0204001988;\n"+
			                 "gl_FragColor = sum ;\n" +
				              "}";
					 
			 setVertexSource(vertexShader);
			 
			 setFragmentSource(fragmentShader);

	}


}
