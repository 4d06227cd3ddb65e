/*
 * Builds each of the shared programs from GLSL pieces when the class loads: program assembles a
 * vertex shader from the textured and coloured parts it is asked for and a fragment shader from
 * the given declarations and output colour. The vertex attributes a program declares follow its
 * two flags, while the fragment side decides whether the texture, vertex colour, u_alpha or
 * u_color is used.
 */
package com.engine.core.shader;

import com.engine.core.shader.program.GlProgramBase;

/**
 * The programs SceneNode.prepareProgram picks from. Colours are premultiplied by alpha, as the
 * renderer blends with GL_ONE, GL_ONE_MINUS_SRC_ALPHA; vertex colours come 0-255 (Bitmap2).
 * Only the textured programs use a_texCoord, so an untextured node can still draw with the others.
 */
public class ShaderLibrary {
    private static final String POSITION = "uniform mat4 MATRIX_MVP;\nattribute vec4 a_position;\n";
    private static final String TEXTURED = "attribute vec2 a_texCoord;\nvarying vec2 v_texCoord;\n";
    private static final String COLORED = "attribute vec4 a_color;\nvarying vec4 v_color;\n";
    private static final String MAIN = "void main() {\ngl_Position = MATRIX_MVP * a_position;\n";
    private static final String SET_TEXTURED = "v_texCoord = a_texCoord;\n";
    /**
     * Vertex colours arrive 0-255, so rgb times a / 65025 (255 x 255) both premultiplies and
     * scales to 0..1: red 255 at alpha 255 gives 1.0, at alpha 51 gives 0.2, with alpha 51 / 255 =
     * 0.2.
     */
    private static final String SET_COLORED = "v_color = vec4(a_color.rgb * (a_color.a / 65025.0), a_color.a / 255.0);\n";

    private static final String SAMPLER = "uniform sampler2D sTexture;\nvarying vec2 v_texCoord;\n";
    private static final String TEXEL = "texture2D(sTexture, v_texCoord)";

    /**
     * Plain texel with no alpha uniform, so alphaHandle is -1 for it.
     */
    public static GlProgramBase basic = program(true, false, SAMPLER, TEXEL);
    public static GlProgramBase basicAlpha = program(true, false, SAMPLER + "uniform float u_alpha;\n", TEXEL + " * u_alpha");
    /**
     * Vertex colours only, faded by the node's alpha; no texture coordinates are declared.
     */
    public static GlProgramBase color = program(false, true, "varying vec4 v_color;\nuniform float u_alpha;\n", "v_color * u_alpha");
    public static GlProgramBase colorTextured = program(true, true, SAMPLER + "varying vec4 v_color;\nuniform float u_alpha;\n",
            TEXEL + " * v_color * u_alpha");
    /**
     * One uniform colour, already premultiplied by Bitmap2.setAlpha, so no separate alpha uniform
     * is needed.
     */
    public static GlProgramBase tint = program(false, false, "uniform vec4 u_color;\n", "u_color");
    public static GlProgramBase tintTextured = program(true, false, SAMPLER + "uniform vec4 u_color;\n", TEXEL + " * u_color");

    private static GlProgramBase program(boolean textured, boolean colored, String fragmentDeclarations, String fragColor) {
        // Declarations come before main and the varying assignments after the gl_Position line,
        // then the closing brace; with both flags false only position is passed on.
        String vertex = POSITION + (textured ? TEXTURED : "") + (colored ? COLORED : "") + MAIN
                + (textured ? SET_TEXTURED : "") + (colored ? SET_COLORED : "") + "}\n";
        // Fragment shaders in GLSL ES must declare a float precision.
        String fragment = "precision mediump float;\n" + fragmentDeclarations + "void main() {\ngl_FragColor = " + fragColor + ";\n}\n";
        GlProgramBase program = new GlProgramBase();
        program.setVertexSource(vertex);
        program.setFragmentSource(fragment);
        return program;
    }
}
