/*
 * An empty subclass of GlProgramBase that the blur filters extend.
 */
package com.a.a.f.a.filter;

import com.engine.core.shader.program.GlProgramBase;

public class GlFilterBase extends GlProgramBase
{
}
