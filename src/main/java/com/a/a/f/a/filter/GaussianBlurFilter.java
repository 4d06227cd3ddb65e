/*
 * Builds a one-pass Gaussian blur program. The constructor generates the fragment shader with
 * radius 7 and pairs it with a vertex shader that transforms positions by MATRIX_MVP and passes
 * texture coordinates through. Each fragment sums 15 taps along a line through it, stepping by
 * (uTexelWidthOffset, uTexelHeightOffset) per tap, so a zero component keeps the blur on one axis.
 * onInit stores both uniform locations in public fields for callers to set.
 */
package com.a.a.f.a.filter;

public class GaussianBlurFilter extends GlFilterBase
{
	public GaussianBlurFilter()
	{
		String fragmentShader = buildGaussianShader(7);
		setVertexSource( "uniform mat4 MATRIX_MVP;\n" +
		         "attribute vec2 a_texCoord;\n" +
		         "attribute vec4 a_position;\n" +
		         "varying vec2 v_texCoord;\n" +
		         "void main () {\n" +	 
		         "gl_Position = MATRIX_MVP * a_position;\n" +
		         "v_texCoord = a_texCoord;\n" +

		         "}\n");

		setFragmentSource( fragmentShader);

	}
	
	// Builds a fragment shader that sums 2 * radius + 1 texture taps with Gaussian weights
	private static String buildGaussianShader(int radius)
	{
		
		// Sigma is radius / 3; for radius 7 that is about 2.33, so expScale = -1 / (2 * 5.44) ≈
		// -0.092.
		float sigma = 0.3333333f * radius;
		float expScale = -1.f / (sigma * (2.f * sigma));
		float norm = 1.f / (float) (Math.sqrt(6.283185958862305) * sigma);

		float weightSum = 0.f;
		float[] vec = new float[radius * 2 + 1];

		for (int i = -radius; i <= radius; i++) {
			float dis = i * i;
			// The factor norm cancels in the normalization below; the edge tap at i = 7 weighs
			// exp(49 * -0.092) ≈ 0.011 of the center tap.
			vec[i + radius] = (float) Math.pow(2.7182819843292236, dis * expScale) * norm;
			weightSum += vec[i + radius];
		}

		// normalize so the weights sum to 1.0
		float ws = 1.f / weightSum;
		for (int i = -radius; i <= radius; i++)
			vec[i + radius] *= ws;

		
		
		String shader="precision lowp float;\n" +
				       "uniform sampler2D sTexture;\n" +
				      "uniform highp float uTexelWidthOffset;\n" +
				      "uniform highp float uTexelHeightOffset;\n" +
				      "varying vec2 v_texCoord;\n" +
				      "void main()\n" +
				      "{\n" +
				      "vec4 sum = vec4(0.0);\n" +
				      "vec2 singleStepOffset = vec2(uTexelWidthOffset,uTexelHeightOffset);\n";
				    

	   for(int i=-radius;i<=radius;i++){
		   shader +="    sum += texture2D(sTexture , v_texCoord + singleStepOffset * float("+i+")) * "+vec[i+radius]+";\n";
		   
	   }
	   
	   
	   shader +=  "    gl_FragColor = vec4(sum.r, sum.g, sum.b, sum.a);\n" +
		          "}\n";
	   return shader;
	}
	
	public int widthOffsetLoc;
	public int heightOffsetLoc;


	@Override
	public boolean onInit(){
		widthOffsetLoc=getUniformLocation("uTexelWidthOffset");
		heightOffsetLoc=getUniformLocation("uTexelHeightOffset");
		return super.onInit();}
	
}
