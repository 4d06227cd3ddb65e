/*
 * Draws one node of a scene graph with OpenGL ES 2.0 and tests screen touches against it. Each
 * node holds vertex attributes and index data. update() runs onUpdate, then draw(), then
 * onAfterDraw. draw() runs prepareProgram to pick a shader, applyTransform to compose position,
 * rotation and scale into GlState, uploadShaderUniforms, and finally render, which binds textures
 * and attributes and issues the draw call. Hit testing projects the eight corners of the local
 * bounding box through the matrix saved by the most recent applyTransform. The static scratch
 * matrices and bufferIds are shared by every node, so the drawing methods expect to run on one GL
 * thread. Buffer uploads and visibility changes report upward through markDirty to the parent
 * group.
 */
package com.a.a.node;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.engine.core.geometry.Bitmap2;
import com.engine.core.geometry.PrimitiveType;
import com.engine.core.geometry.TextureHandle;
import com.engine.core.geometry.Vector3;
import com.engine.core.geometry.VertexAttributes;
import com.engine.core.geometry.data.ColorData;
import com.engine.core.geometry.data.ShortData;
import com.engine.core.geometry.data.TexCoordData;
import com.engine.core.geometry.data.VertexFloatData;
import com.a.a.a.overlay.holder.ValueHolder;
import com.engine.core.scene.data.model.Parent;
import com.a.a.input.InputHandler;
import com.a.a.a.matrix.ScreenPoint;
import com.engine.graphics.scene.sprite.SpriteLayer;
import com.engine.graphics.scene.view.ViewBase;
import com.engine.core.shader.ShaderLibrary;
import com.a.a.f.b.gl.ShaderUtils;
import com.engine.core.shader.program.GlProgramBase;
import com.engine.core.shader.program.ShaderUniforms;
import com.engine.core.state.GlState;
import com.a.a.g.texture.BaseTexture;
import com.gfx.util.Log;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class SceneNode
  implements ValueHolder
{
  public static final float[] SHARED_MATRIX = new float[16];
  protected static int sharedFlag = 0;
  protected static int sharedValue = 0;
  protected static int sharedIndex = 0;
  protected static int sharedOffset = 0;
  protected static int sharedCount = 0;
  /**
   * Scratch matrices shared by all nodes and overwritten on every uploadShaderUniforms call; they
   * hold no state between draws.
   */
  private static float[] inverseMatrix = new float[16];
  private static float[] modelViewMatrix = new float[16];
  private static float[] transposedMatrix = new float[16];
  private static float[] normalMatrix = new float[16];
  /**
   * One-slot output array for glGenBuffers; generateBuffer reads slot 0 right after the call.
   */
  private static final int[] bufferIds = new int[1];
  protected TextureHandle textureHandle;
  protected TextureHandle cubeTextureHandle;
  protected TextureHandle extraTextureHandle;
  protected BaseTexture texture;
  protected BaseTexture cubeTexture;
  protected BaseTexture extraTexture;
  /**
   * Set by prepareProgram on each draw. applyTransform, bindTextures and render read it, so they
   * only work after prepareProgram has returned true at least once.
   */
  protected GlProgramBase program;
  private Bitmap2 bitmap;
  /**
   * When non-null, prepareProgram uses this program ahead of every ShaderLibrary choice.
   */
  private GlProgramBase customProgram;
  private InputHandler inputHandler;
  private NodeGroup parent;
  /**
   * GL buffer names, where 0 means not created yet. The ensure methods create and fill them on
   * first VBO use, and the upload methods do nothing while a name is still 0.
   */
  private int vertexBufferId;
  private int indexBufferId;
  private int texCoordBufferId;
  private int colorBufferId;
  private int normalBufferId;
  /**
   * Number of indices captured from the index buffer's limit at the last uploadIndexBuffer. Only
   * the VBO branch of render uses it.
   */
  private int indexCount;
  public Parent data;
  private final String tag = SceneNode.class.getName();
  /**
   * Local-space bounding box, set through computeBounds, setBounds or setSize; hitTestFaces builds
   * its eight corners from these values.
   */
  protected float minX = 0.0F;
  protected float minY = 0.0F;
  protected float minZ = 0.0F;
  protected float maxX = 0.0F;
  protected float maxY = 0.0F;
  protected float maxZ = 0.0F;
  /**
   * Copy of GlState.currentMatrix taken in applyTransform; hitTestFaces projects the box corners
   * with it. It stays all zeros until the first draw.
   */
  public float[] transformMatrix = new float[16];
  // Corners of the bounding box; projected to screen space during hit testing
  protected ScreenPoint frontTopLeft = new ScreenPoint();
  protected ScreenPoint frontTopRight = new ScreenPoint();
  protected ScreenPoint frontBottomLeft = new ScreenPoint();
  protected ScreenPoint frontBottomRight = new ScreenPoint();
  protected ScreenPoint backTopLeft = new ScreenPoint();
  protected ScreenPoint backTopRight = new ScreenPoint();
  protected ScreenPoint backBottomLeft = new ScreenPoint();
  protected ScreenPoint backBottomRight = new ScreenPoint();
  // Vectors from the face corners to the tested point
  protected ScreenPoint toFirst = new ScreenPoint();
  protected ScreenPoint toSecond = new ScreenPoint();
  protected ScreenPoint toThird = new ScreenPoint();
  protected ScreenPoint toFourth = new ScreenPoint();
  /**
   * A group's computeBounds computes a child's bounds only while that child's flag is false;
   * setInputHandler checks it too.
   */
  private boolean boundsSet = false;
  private PrimitiveType primitiveType = PrimitiveType.TRIANGLES;
  private boolean pickable = true;
  /**
   * While true, hitTestFaces computes the bounds again before testing.
   */
  private boolean boundsDirty = false;
  /**
   * When true, hitTest treats the node like one without a handler, so a group passes the test on
   * to its children.
   */
  private boolean forwardTouch = false;
  private boolean useVbo = true;
  private boolean enabled = true;
  private boolean spareFlag = false;
  /**
   * True disables GL_CULL_FACE in render; false enables it.
   */
  private boolean doubleSided = false;
  private boolean spareToggle = true;
  private boolean spareMarker = false;
  /**
   * Depth testing is enabled only around this node's draw call and disabled again before render
   * returns.
   */
  private boolean depthTest = false;
  private Vector3 position = new Vector3(0.0F, 0.0F, 0.0F);
  private Vector3 rotation = new Vector3(0.0F, 0.0F, 0.0F);
  private Vector3 scale = new Vector3(1.0F, 1.0F, 1.0F);
  private Vector3 lightPosition = new Vector3();
  /**
   * Multiplies each scale component in applyTransform; the default of 1 leaves scale unchanged.
   */
  private float scaleFactor = 1.0F;
  private boolean spareSwitch = false;
  /**
   * A value of 1 makes render treat clockwise triangles as front faces and restore GL_CCW
   * afterwards; any other value leaves the winding alone.
   */
  private int frontFaceMode = 0;
  /**
   * Lets isPointInQuad accept a projected quad of either winding, not only the default one.
   */
  private boolean bothWindings = false;
  /**
   * Alpha on a 0..255 scale; it is divided by 255 wherever it is used.
   */
  protected float alpha = 255.0F;
  public ViewBase view;
  protected VertexAttributes attributes;
  protected ShortData indexData;
  
  /**
   * Vertex storage and its optional texture coordinate, normal and color channels are sized by
   * VertexAttributes; faceCount sizes the index data.
   */
  public SceneNode(ViewBase view, int vertexCount, int faceCount, Boolean useTexCoords, Boolean useNormals, Boolean useColors)
  {
    this.view = view;
    this.attributes = new VertexAttributes(vertexCount, useTexCoords, useNormals, useColors);
    this.indexData = new ShortData(faceCount);
    init();
  }
  
  /**
   * The useVbo argument only reaches VertexAttributes. This node's own useVbo field, which render
   * checks, stays true until setUseVbo is called.
   */
  public SceneNode(ViewBase view, int vertexCount, int faceCount, Boolean useTexCoords, Boolean useNormals, Boolean useColors, boolean useVbo)
  {
    this.view = view;
    this.attributes = new VertexAttributes(vertexCount, useTexCoords, useNormals, useColors, useVbo);
    this.indexData = new ShortData(faceCount);
    init();
  }
  
  private void init() {}
  
  /**
   * Does nothing unless the program is a ShaderUniforms. A handle of -1 means the shader has no
   * such uniform, and that upload is skipped.
   */
  private final void uploadShaderUniforms()
  {
    if (this.program instanceof ShaderUniforms)
    {
      ShaderUniforms uniforms = (ShaderUniforms)this.program;
      if ((uniforms.modelViewMatrixHandle != -1) || (uniforms.normalMatrixHandle != -1) || (uniforms.transposedMatrixHandle != -1)) {
        // modelView = view × current is computed once, and only when one of the three uniforms
        // that need it exists.
        Matrix.multiplyMM(modelViewMatrix, 0, GlState.viewMatrix, 0, GlState.currentMatrix, 0);
      }
      if (uniforms.projectionMatrixHandle != -1)
      {
        GLES20.glUniformMatrix4fv(uniforms.projectionMatrixHandle, 1, false, GlState.projectionMatrix, 0);
        ShaderUtils.checkGlError(this.tag);
      }
      if (uniforms.modelViewMatrixHandle != -1)
      {
        GLES20.glUniformMatrix4fv(uniforms.modelViewMatrixHandle, 1, false, modelViewMatrix, 0);
        ShaderUtils.checkGlError(this.tag);
      }
      if (uniforms.transposedMatrixHandle != -1)
      {
        Matrix.transposeM(transposedMatrix, 0, modelViewMatrix, 0);
        GLES20.glUniformMatrix4fv(uniforms.transposedMatrixHandle, 1, false, transposedMatrix, 0);
        ShaderUtils.checkGlError(this.tag);
      }
      if (uniforms.normalMatrixHandle != -1)
      {
        // The normal matrix is the transpose of the inverse model-view, so normals stay
        // perpendicular under non-uniform scale.
        Matrix.invertM(inverseMatrix, 0, modelViewMatrix, 0);
        Matrix.transposeM(normalMatrix, 0, inverseMatrix, 0);
        GLES20.glUniformMatrix4fv(uniforms.normalMatrixHandle, 1, false, normalMatrix, 0);
        ShaderUtils.checkGlError(this.tag);
      }
      if (uniforms.lightPositionHandle != -1)
      {
        GLES20.glUniform3f(uniforms.lightPositionHandle, this.lightPosition.x, this.lightPosition.y, this.lightPosition.z);
        ShaderUtils.checkGlError(this.tag);
      }
      if (uniforms.timeHandle != -1)
      {
        // Seconds within the current minute
        float seconds = System.currentTimeMillis() % 60000L / 1000.0F;
        // At 12.5 s into the minute this sends (0.625, 25, 37.5, 1). Each component wraps back to
        // 0 when the minute rolls over.
        GLES20.glUniform4f(uniforms.timeHandle, seconds / 20.0F, 2.0F * seconds, seconds * 3.0F, 1.0F);
        ShaderUtils.checkGlError(this.tag);
      }
      // Runs after the built-in uniforms, so the program can add or override uniforms using this
      // node's fields.
      uniforms.applyNodeUniforms(this);
      ShaderUtils.checkGlError(this.tag);
    }
  }
  
  private int generateBuffer()
  {
    GLES20.glGenBuffers(1, bufferIds, 0);
    return bufferIds[0];
  }
  
  /**
   * Drawing is skipped when the shader samples texture coordinates but no texture with a non-zero
   * id is set, or when there are no vertices.
   */
  private boolean canDraw()
  {
    return ((this.program.texCoordHandle == -1) || hasTexture()) && (getVertexData().getCount() > 0);
  }
  
  /**
   * Binds only the main texture, to unit 0. Callers check hasTexture first, because a null
   * textureHandle would throw here.
   */
  private void bindDefaultTexture()
  {
    int id = this.textureHandle.getId();
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
  }
  
  /**
   * Each texture that is set, has a non-zero id and has a matching sampler takes the next unit
   * from nextTextureUnit, checked in the order main, cube, extra. render hands the units back
   * through releaseTextureUnits.
   */
  private void bindShaderTextures()
  {
    ShaderUniforms uniforms = (ShaderUniforms)this.program;
    if ((uniforms.textureHandle != -1) && (this.textureHandle != null) && (this.textureHandle.getId() != 0))
    {
      int unit = uniforms.nextTextureUnit();
      GLES20.glActiveTexture(ShaderUniforms.toTextureUnit(unit));
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureHandle.getId());
      GLES20.glUniform1i(uniforms.textureHandle, unit);
      ShaderUtils.checkGlError(this.tag);
    }
    if ((uniforms.cubeTextureHandle != -1) && (this.cubeTextureHandle != null) && (this.cubeTextureHandle.getId() != 0))
    {
      int unit = uniforms.nextTextureUnit();
      GLES20.glActiveTexture(ShaderUniforms.toTextureUnit(unit));
      GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.cubeTextureHandle.getId());
      GLES20.glUniform1i(uniforms.cubeTextureHandle, unit);
      ShaderUtils.checkGlError(this.tag);
    }
    if ((uniforms.extraTextureHandle != -1) && (this.extraTextureHandle != null) && (this.extraTextureHandle.getId() != 0))
    {
      int unit = uniforms.nextTextureUnit();
      GLES20.glActiveTexture(ShaderUniforms.toTextureUnit(unit));
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.extraTextureHandle.getId());
      GLES20.glUniform1i(uniforms.extraTextureHandle, unit);
      ShaderUtils.checkGlError(this.tag);
    }
  }
  
  /**
   * Creates the buffer lazily and uploads it once. Later data changes reach the GPU only through
   * an explicit upload call.
   */
  private void ensureVertexBuffer()
  {
    if (this.vertexBufferId == 0)
    {
      this.vertexBufferId = generateBuffer();
      uploadVertexBuffer();
    }
  }
  
  private void ensureColorBuffer()
  {
    if (this.colorBufferId == 0)
    {
      this.colorBufferId = generateBuffer();
      uploadColorBuffer();
    }
  }
  
  private void ensureTexCoordBuffer()
  {
    if (this.texCoordBufferId == 0)
    {
      this.texCoordBufferId = generateBuffer();
      uploadTexCoordBuffer();
    }
  }
  
  private void ensureIndexBuffer()
  {
    if (this.indexBufferId == 0)
    {
      this.indexBufferId = generateBuffer();
      uploadIndexBuffer();
    }
  }
  
  private void ensureNormalBuffer()
  {
    if (this.normalBufferId == 0)
    {
      this.normalBufferId = generateBuffer();
      uploadNormalBuffer();
    }
  }
  
  // Checks whether the tested point lies inside the projected quad, using the sign of the cross products
  private boolean isPointInQuad()
  {
    boolean inside = true;
    float cross1 = ScreenPoint.cross(this.toFirst, this.toSecond);
    float cross2 = ScreenPoint.cross(this.toSecond, this.toThird);
    float cross3 = ScreenPoint.cross(this.toThird, this.toFirst);
    // First triangle: corners one, two and three, splitting the quad along the second–third
    // diagonal. All three cross products must share one sign, negative by default or either sign
    // when bothWindings is set. A zero product counts as outside.
    if (((!(cross1 < 0.0F)) || (!(cross2 < 0.0F)) || (!(cross3 < 0.0F))) && ((!this.bothWindings) || (!(cross1 > 0.0F)) || (!(cross2 > 0.0F)) || (!(cross3 > 0.0F))))
    {
      float cross4 = ScreenPoint.cross(this.toSecond, this.toThird);
      float cross5 = ScreenPoint.cross(this.toThird, this.toFourth);
      float cross6 = ScreenPoint.cross(this.toFourth, this.toSecond);
      // Second triangle: corners two, three and four, tested with the opposite default sign
      // because the diagonal is walked the other way. The point is outside only when both
      // triangles fail.
      if (((!(cross4 > 0.0F)) || (!(cross5 > 0.0F)) || (!(cross6 > 0.0F))) && ((!this.bothWindings) || (!(cross4 < 0.0F)) || (!(cross5 < 0.0F)) || (!(cross6 < 0.0F)))) {
        inside = false;
      }
    }
    return inside;
  }
  
  /**
   * Programs that declare texture uniforms use the multi-unit path. Every other program gets at
   * most the main texture on unit 0.
   */
  public void bindTextures()
  {
    if (this.program instanceof ShaderUniforms)
    {
      if (((ShaderUniforms)this.program).hasTextureUniforms()) {
        bindShaderTextures();
      } else if (hasTexture()) {
        bindDefaultTexture();
      }
    }
    else if (hasTexture()) {
      bindDefaultTexture();
    }
  }
  
  public FloatBuffer getVertexBuffer()
  {
    // The position is rewound to 0 because GL reads client buffers from their current position.
    getVertexData().getBuffer().position(0);
    return getVertexData().getBuffer();
  }
  
  public FloatBuffer getTexCoordBuffer()
  {
    getTexCoordData().getBuffer().position(0);
    return getTexCoordData().getBuffer();
  }
  
  public FloatBuffer getNormalBuffer()
  {
    getNormalData().getBuffer().position(0);
    return getNormalData().getBuffer();
  }
  
  public FloatBuffer getColorBuffer()
  {
    getColorData().getBuffer().position(0);
    return getColorData().getBuffer();
  }
  
  public ShortBuffer getIndexBuffer()
  {
    getIndexData().getBuffer().position(0);
    return getIndexData().getBuffer();
  }
  
  public boolean isUseVbo()
  {
    return this.useVbo;
  }
  
  /**
   * Does nothing until ensureVertexBuffer has created the buffer. The byte size is the whole
   * capacity times 4 bytes per float, so 300 floats upload 1200 bytes. The binding is reset to 0
   * so later client-side pointers are not read as offsets into this buffer.
   */
  public void uploadVertexBuffer()
  {
    if (this.vertexBufferId != 0)
    {
      ShaderUtils.checkGlError(this.tag);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getVertexData().getBuffer().capacity() * 4, getVertexBuffer(), GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      ShaderUtils.checkGlError(this.tag);
      markDirty();
    }
  }
  
  public void uploadColorBuffer()
  {
    if (this.colorBufferId != 0)
    {
      ShaderUtils.checkGlError(this.tag);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.colorBufferId);
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getColorData().getBuffer().capacity() * 4, getColorBuffer(), GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      ShaderUtils.checkGlError(this.tag);
      markDirty();
    }
  }
  
  public void uploadTexCoordBuffer()
  {
    if (this.texCoordBufferId != 0)
    {
      ShaderUtils.checkGlError(this.tag);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordBufferId);
      int size = getTexCoordData().getBuffer().capacity() * 4;
      // An exception from glBufferData is printed, and the method then still unbinds and marks the
      // parent dirty.
      try
      {
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, getTexCoordBuffer(), GLES20.GL_STATIC_DRAW);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      ShaderUtils.checkGlError(this.tag);
      markDirty();
    }
  }
  
  public void uploadIndexBuffer()
  {
    if (this.indexBufferId != 0)
    {
      ShaderUtils.checkGlError(this.tag);
      // The draw count comes from limit while the upload size comes from capacity. A capacity of
      // 600 with a limit of 300 uploads 1200 bytes and later draws 300 indices.
      this.indexCount = getIndexData().getBuffer().limit();
      GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferId);
      GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, getIndexData().getBuffer().capacity() * 2, getIndexBuffer(), GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
      ShaderUtils.checkGlError(this.tag);
      markDirty();
    }
  }
  
  public void uploadNormalBuffer()
  {
    if (this.normalBufferId != 0)
    {
      ShaderUtils.checkGlError(this.tag);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.normalBufferId);
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getNormalData().getBuffer().capacity() * 4, getNormalBuffer(), GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      ShaderUtils.checkGlError(this.tag);
      markDirty();
    }
  }
  
  public float getMinX()
  {
    return this.minX;
  }
  
  public float getMinY()
  {
    return this.minY;
  }
  
  public float getMinZ()
  {
    return this.minZ;
  }
  
  public float getMaxX()
  {
    return this.maxX;
  }
  
  public float getMaxY()
  {
    return this.maxY;
  }
  
  public float getMaxZ()
  {
    return this.maxZ;
  }
  
  public boolean isBoundsSet()
  {
    return this.boundsSet;
  }
  
  public void computeBounds()
  {
    computeBounds(1.0F, 1.0F, 1.0F);
  }
  
  public boolean isBoundsDirty()
  {
    return this.boundsDirty;
  }
  
  public boolean isPickable()
  {
    return this.pickable;
  }
  
  public boolean isForwardTouch()
  {
    return this.forwardTouch;
  }
  
  public InputHandler getInputHandler()
  {
    return this.inputHandler;
  }
  
  public void onAfterDraw() {}
  
  /**
   * Returns null when the node is not pickable or not drawable. A node with its own handler, or a
   * SpriteLayer, that is neither forwarding nor forced tests its own box faces and returns itself
   * on a hit. Otherwise a group asks its children, and a non-group returns null. A group in that
   * branch never returns itself, and force reaches only the top call.
   */
  public SceneNode hitTest(float x, float y, boolean force)
  {
    SceneNode hit = this;
    if ((isPickable()) && (isDrawable()))
    {
      if (((getInputHandler() == null) && (!(this instanceof SpriteLayer))) || (isForwardTouch()) || (force))
      {
        if (this instanceof NodeGroup)
        {
          NodeGroup group = (NodeGroup)this;
          // Children drawn last are tested first
          for (int i = group.getChildren().size() - 1; i > -1; i--)
          {
            // Children are called with force false, so each child is judged by its own handler and
            // forwardTouch flag.
            hit = group.getChildren().get(i).hitTest(x, y, false);
            if (hit != null) {
              return hit;
            }
          }
          return null;
        }
        hit = null;
      }
      else if (!hitTestFaces(x, y))
      {
        hit = null;
      }
    }
    else
    {
      hit = null;
    }
    return hit;
  }
  
  // Converts the given point into this node's local coordinates, walking from the root down
  public Vector3 toLocal(Vector3 point)
  {
    // Changes the passed point in place and returns it. The chain runs from this node up to the
    // root and is applied from the root down.
    SceneNode node = this;
    ArrayList<SceneNode> chain = new ArrayList<>();
    do
    {
      chain.add(node);
      node = node.getParent();
    } while (node != null);
    for (int i = chain.size() - 1; i > -1; i--)
    {
      Vector3 offset = chain.get(i).getPosition();
      Vector3 factor = chain.get(i).getScale();
      // For each ancestor, root first, the point is moved back by the position, divided by the
      // scale, then rotated. With a root at x=10 and scale 2 and a child at x=1 and scale 1, x=14
      // becomes (14−10)/2=2, then 2−1=1. A zero scale component gives infinity or NaN.
      point.x -= offset.x;
      point.y -= offset.y;
      point.z -= offset.z;
      point.x /= factor.x;
      point.y /= factor.y;
      point.z /= factor.z;
      point.rotate(chain.get(i).getRotation());
    }
    return point;
  }
  
  public void onUpdate() {}
  
  /**
   * The child union starts at 0, so a group's box always contains its origin. Children add only
   * their position, not their scale or rotation.
   */
  public void computeBounds(float scaleX, float scaleY, float scaleZ)
  {
    this.boundsSet = true;
    float highZ;
    float lowZ;
    float lowY;
    float lowX;
    float highY;
    float highX;
    if ((this instanceof NodeGroup ? ((NodeGroup)this).getChildren().size() : 0) > 0)
    {
      NodeGroup group = (NodeGroup)this;
      int size = group.getChildren().size();
      lowX = 0.0F;
      lowY = 0.0F;
      lowZ = 0.0F;
      highX = 0.0F;
      highY = 0.0F;
      highZ = 0.0F;
      for (int i = 0; i < size; i++)
      {
        SceneNode child = group.getChildren().get(i);
        if (!child.boundsSet) {
          // A child whose bounds are missing gets them computed at unit scale; bounds it already
          // has are used as they are.
          child.computeBounds();
        }
        lowX = Math.min(lowX, child.getMinX() + child.getPosition().x);
        lowY = Math.min(lowY, child.getMinY() + child.getPosition().y);
        lowZ = Math.min(lowZ, child.getMinZ() + child.getPosition().z);
        highX = Math.max(highX, child.getMaxX() + child.getPosition().x);
        highY = Math.max(highY, child.getMaxY() + child.getPosition().y);
        float childMaxZ = child.getMaxZ();
        highZ = Math.max(highZ, child.getPosition().z + childMaxZ);
      }
    }
    else
    {
      highZ = 0.0F;
      highY = 0.0F;
      highX = 0.0F;
      lowZ = 0.0F;
      lowY = 0.0F;
      lowX = 0.0F;
    }
    int count = getVertexData().getCount();
    for (int i = 0; i < count; i++)
    {
      Vector3 vertex = getVertexData().get(i);
      // The first vertex resets all six values, so a node with vertices drops any child union
      // computed above.
      if (i == 0)
      {
        highX = vertex.x;
        highY = vertex.y;
        highZ = vertex.z;
        lowZ = highZ;
        lowY = highY;
        lowX = highX;
      }
      else
      {
        lowX = Math.min(lowX, vertex.x);
        lowY = Math.min(lowY, vertex.y);
        lowZ = Math.min(lowZ, vertex.z);
        highX = Math.max(highX, vertex.x);
        highY = Math.max(highY, vertex.y);
        highZ = Math.max(highZ, vertex.z);
      }
    }
    // The scale is applied after the extents are found. Vertices (−1,2,0) and (3,−4,0) at scale 2
    // give min (−2,−8,0) and max (6,4,0).
    setBounds(lowX * scaleX, lowY * scaleY, lowZ * scaleZ, highX * scaleX, highY * scaleY, highZ * scaleZ);
  }
  
  public void setBounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ)
  {
    this.minX = minX;
    this.minY = minY;
    this.minZ = minZ;
    this.maxX = maxX;
    this.maxY = maxY;
    this.maxZ = maxZ;
    this.boundsSet = true;
  }
  
  public void setInputHandler(InputHandler inputHandler)
  {
    this.inputHandler = inputHandler;
    // Bounds are computed when a handler is attached, because handled nodes are the ones hitTest
    // checks through hitTestFaces.
    if (!isBoundsSet()) {
      computeBounds();
    }
  }
  
  public void setParent(NodeGroup parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void setData(Parent data)
  {
    this.data = data;
  }
  
  public void setTexture(BaseTexture texture)
  {
    // Only the main texture and its handle change here; cubeTexture and extraTexture keep whatever
    // they held.
    this.texture = texture;
    if (texture != null) {
      this.textureHandle = texture.getHandle();
    } else {
      this.textureHandle = null;
    }
  }
  
  public void setBitmap(Bitmap2 bitmap)
  {
    // A tinted bitmap makes prepareProgram pick a tint program.
    this.bitmap = bitmap;
    markDirty();
  }
  
  public void setDrawable(Boolean enabled)
  {
    // Only a real change marks the parent dirty. A null argument throws when it is unboxed.
    if (enabled.booleanValue() != this.enabled)
    {
      this.enabled = enabled;
      markDirty();
    }
  }
  
  // Projects each face of the bounding box to the screen and tests whether the point lies on it
  public boolean hitTestFaces(float x, float y)
  {
    ScreenPoint corner4 = null;
    if (isBoundsDirty()) {
      computeBounds();
    }
    // Corner names assume +Y up and +Z toward the viewer: front uses maxZ and back uses minZ.
    this.frontTopLeft.setPosition(this.minX, this.maxY, this.maxZ);
    this.frontTopRight.setPosition(this.maxX, this.maxY, this.maxZ);
    this.frontBottomLeft.setPosition(this.minX, this.minY, this.maxZ);
    this.frontBottomRight.setPosition(this.maxX, this.minY, this.maxZ);
    this.backTopLeft.setPosition(this.minX, this.maxY, this.minZ);
    this.backTopRight.setPosition(this.maxX, this.maxY, this.minZ);
    this.backBottomLeft.setPosition(this.minX, this.minY, this.minZ);
    this.backBottomRight.setPosition(this.maxX, this.minY, this.minZ);
    String face = "None";
    ScreenPoint corner3 = null;
    ScreenPoint corner2 = null;
    ScreenPoint corner1 = null;
    for (int i = 0; i < 6; i++)
    {
      switch (i)
      {
      case 0: 
        face = "front";
        corner1 = this.frontTopLeft;
        corner2 = this.frontTopRight;
        corner3 = this.frontBottomLeft;
        corner4 = this.frontBottomRight;
        break;
      case 1: 
        if (this.minZ == this.maxZ) {
          continue;
        }
        face = "back";
        corner1 = this.backTopLeft;
        corner2 = this.backTopRight;
        corner3 = this.backBottomLeft;
        corner4 = this.backBottomRight;
        break;
      case 2: 
        face = "Left";
        corner1 = this.backTopLeft;
        corner2 = this.frontTopLeft;
        corner3 = this.backBottomLeft;
        corner4 = this.frontBottomLeft;
        break;
      case 3: 
        if (this.minX != this.maxX)
        {
          face = "Right";
          corner1 = this.frontTopRight;
          corner2 = this.backTopRight;
          corner3 = this.frontBottomRight;
          corner4 = this.backBottomRight;
          break;
        }
        continue;
      case 4: 
        face = "Top";
        corner1 = this.backTopLeft;
        corner2 = this.backTopRight;
        corner3 = this.frontTopLeft;
        corner4 = this.frontTopRight;
        break;
      case 5: 
        if (this.minY != this.maxY)
        {
          face = "bottom";
          corner1 = this.frontBottomLeft;
          corner2 = this.frontBottomRight;
          corner3 = this.backBottomLeft;
          corner4 = this.backBottomRight;
          break;
        }
        continue;
      default: 
        break;
      }
      corner1.updateScreen(this.transformMatrix);
      corner2.updateScreen(this.transformMatrix);
      corner3.updateScreen(this.transformMatrix);
      corner4.updateScreen(this.transformMatrix);
      // Vectors from each projected corner to the touch point feed the cross-product test in
      // isPointInQuad.
      this.toFirst.setPosition(x - corner1.getScreenX(), y - corner1.getScreenY());
      this.toSecond.setPosition(x - corner2.getScreenX(), y - corner2.getScreenY());
      this.toThird.setPosition(x - corner3.getScreenX(), y - corner3.getScreenY());
      this.toFourth.setPosition(x - corner4.getScreenX(), y - corner4.getScreenY());
      if (isPointInQuad())
      {
        Log.debug("dddd", "hitFace:" + face);
        return true;
      }
    }
    return false;
  }
  
  public void draw()
  {
    // A node that is fully transparent skips the transform as well, so transformMatrix keeps its
    // value from the previous drawn frame. Order matters: applyTransform needs the chosen
    // program's matrix handle, and uploadShaderUniforms needs the currentMatrix that
    // applyTransform computes.
    if (prepareProgram())
    {
      applyTransform();
      uploadShaderUniforms();
      render();
    }
  }
  
  public void setBoundsDirty(Boolean dirty)
  {
    // A node with dirty bounds computes them again before each hit test.
    this.boundsDirty = dirty;
  }
  
  // The alpha (0..1) a group hands down to its children, on top of getInheritedAlpha
  public float getAlphaFraction()
  {
    // An alpha of 127.5 gives 0.5.
    return this.alpha / 255.0F;
  }
  
  // The global alpha this node is drawn under
  public float getInheritedAlpha()
  {
    return GlState.getColor().a;
  }
  
  public void setUseVbo(Boolean useVbo)
  {
    this.useVbo = useVbo;
  }
  
  public void markDirty()
  {
    // The base node keeps no dirty flag of its own; it only passes the notice to its parent.
    if (this.parent != null) {
      this.parent.markDirty();
    }
  }
  
  public void setAlpha(float alpha)
  {
    // Only the upper end is clamped, so 300 becomes 255. A value of 0 or below makes
    // prepareProgram skip the node whenever the global alpha is positive.
    this.alpha = alpha;
    if (this.alpha > 255.0F) {
      this.alpha = 255.0F;
    }
  }
  
  public void setSize(float width, float height)
  {
    // Centers a flat box on the origin; 100 × 40 gives (−50,−20,0) to (50,20,0).
    setBounds(-width / 2.0F, -height / 2.0F, 0.0F, width / 2.0F, height / 2.0F, 0.0F);
  }
  
  public VertexAttributes getAttributes()
  {
    return this.attributes;
  }
  
  public ShortData getIndexData()
  {
    return this.indexData;
  }
  
  public boolean isDrawable()
  {
    return this.enabled;
  }
  
  @Override
  public Parent getData()
  {
    return this.data;
  }
  
  public boolean isDoubleSided()
  {
    return this.doubleSided;
  }
  
  public PrimitiveType getPrimitiveType()
  {
    return this.primitiveType;
  }
  
  public VertexFloatData getVertexData()
  {
    return this.attributes.getVertices();
  }
  
  public TexCoordData getTexCoordData()
  {
    return this.attributes.getTexCoords();
  }
  
  public VertexFloatData getNormalData()
  {
    return this.attributes.getNormals();
  }
  
  public ColorData getColorData()
  {
    return this.attributes.getColors();
  }
  
  public boolean hasTexCoords()
  {
    return this.attributes.hasTexCoords();
  }
  
  public float getAlpha()
  {
    return this.alpha;
  }
  
  public Bitmap2 getBitmap()
  {
    return this.bitmap;
  }
  
  public Vector3 getPosition()
  {
    return this.position;
  }
  
  public Vector3 getRotation()
  {
    return this.rotation;
  }
  
  public Vector3 getScale()
  {
    return this.scale;
  }
  
  public NodeGroup getParent()
  {
    return this.parent;
  }
  
  public void update()
  {
    // A disabled node also skips its onUpdate and onAfterDraw hooks.
    if (this.enabled)
    {
      onUpdate();
      draw();
      onAfterDraw();
    }
  }
  
  public void refresh()
  {
    // Each texture that is set is released, loaded again and uploaded again, in that order.
    if (this.texture != null)
    {
      this.texture.release();
      this.texture.load();
      this.texture.upload();
    }
    if (this.cubeTexture != null)
    {
      this.cubeTexture.release();
      this.cubeTexture.load();
      this.cubeTexture.upload();
    }
    if (this.extraTexture != null)
    {
      this.extraTexture.release();
      this.extraTexture.load();
      this.extraTexture.upload();
    }
  }
  
  // Selects and activates the shader program; returns false when the node is fully transparent
  public boolean prepareProgram()
  {
    ShaderUtils.checkGlError(this.tag);
    // The global alpha times this node's alpha decides visibility. With alpha 255 and a global
    // alpha of 0.5 the value is 0.5, and a node with no custom program, colors or tint gets
    // basicAlpha.
    float globalAlpha = GlState.getColor().a;
    float effectiveAlpha = this.alpha / 255.0F * globalAlpha;
    boolean ready;
    if (effectiveAlpha > 0.0F)
    {
      // Priority order: custom program, per-vertex colors, tinted bitmap, partial alpha, then the
      // basic program. The choice stays in this.program after the method returns.
      if (this.customProgram != null)
      {
        this.program = this.customProgram;
        this.program.use();
      }
      else if (getAttributes().hasColors())
      {
        this.program = hasTexture() ? ShaderLibrary.colorTextured : ShaderLibrary.color;
        this.program.use();
      }
      else if ((this.bitmap != null) && (this.bitmap.isTinted()))
      {
        this.program = hasTexture() ? ShaderLibrary.tintTextured : ShaderLibrary.tint;
        this.program.use();
        // The tint color is uploaded only after the bitmap's alpha has been set to the combined
        // value.
        this.bitmap.setAlpha(effectiveAlpha);
        this.program.setColor(this.bitmap.color);
      }
      else if (effectiveAlpha != 1.0F)
      {
        this.program = ShaderLibrary.basicAlpha;
        this.program.use();
      }
      else
      {
        this.program = ShaderLibrary.basic;
        this.program.use();
      }
      ShaderUtils.checkGlError(this.tag);
      ready = true;
    }
    else
    {
      ready = false;
    }
    return ready;
  }
  
  public boolean hasTexture()
  {
    return (this.textureHandle != null) && (this.textureHandle.getId() != 0);
  }
  
  public void applyTransform()
  {
    ShaderUtils.checkGlError(this.tag);
    // Translate, then rotate about X, Y and Z, then scale, each composed onto GlState's current
    // matrix. Nothing here saves or restores that matrix. A rotation component of 0 adds no
    // rotation.
    GlState.translate(this.position.x, this.position.y, this.position.z);
    if (this.rotation.x != 0.0F) {
      GlState.rotate(this.rotation.x, 1.0F, 0.0F, 0.0F);
    }
    if (this.rotation.y != 0.0F) {
      GlState.rotate(this.rotation.y, 0.0F, 1.0F, 0.0F);
    }
    if (this.rotation.z != 0.0F) {
      GlState.rotate(this.rotation.z, 0.0F, 0.0F, 1.0F);
    }
    if (this.scaleFactor != 1.0F) {
      GlState.scale(this.scale.x * this.scaleFactor, this.scale.y * this.scaleFactor, this.scale.z * this.scaleFactor);
    } else {
      GlState.scale(this.scale.x, this.scale.y, this.scale.z);
    }
    // currentMatrix becomes baseMatrix times the stack entry at stackOffset. It is saved for hit
    // testing and sent as the MVP uniform.
    Matrix.multiplyMM(GlState.currentMatrix, 0, GlState.baseMatrix, 0, GlState.matrixStack, GlState.stackOffset);
    System.arraycopy(GlState.currentMatrix, 0, this.transformMatrix, 0, 16);
    GLES20.glUniformMatrix4fv(this.program.mvpMatrixHandle, 1, false, GlState.currentMatrix, 0);
    ShaderUtils.checkGlError(this.tag);
  }
  
  @SuppressLint("NewApi")
  public void render()
  {
    if (canDraw())
    {
      // Culling is set on every draw but not restored, so the next node's render sets it again.
      if (isDoubleSided()) {
        GLES20.glDisable(GLES20.GL_CULL_FACE);
      } else {
        GLES20.glEnable(GLES20.GL_CULL_FACE);
      }
      if (this.depthTest) {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      }
      if (this.frontFaceMode == 1) {
        GLES20.glFrontFace(GLES20.GL_CW);
      }
      bindTextures();
      if (this.program.positionHandle != -1)
      {
        if (isUseVbo())
        {
          ensureVertexBuffer();
          // A VBO attribute pointer keeps the buffer that was bound when the pointer was set, so
          // unbinding right after it is correct. The data is three tightly packed floats per
          // vertex.
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
          GLES20.glEnableVertexAttribArray(this.program.positionHandle);
          GLES20.glVertexAttribPointer(this.program.positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        else
        {
          GLES20.glEnableVertexAttribArray(this.program.positionHandle);
          GLES20.glVertexAttribPointer(this.program.positionHandle, 3, GLES20.GL_FLOAT, false, 0, getVertexBuffer());
        }
        ShaderUtils.checkGlError(this.tag);
      }
      // Texture coordinates are bound only when the shader reads them and the attributes contain
      // them: two floats per vertex.
      if ((this.program.texCoordHandle != -1) && (hasTexCoords()))
      {
        if (isUseVbo())
        {
          ensureTexCoordBuffer();
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordBufferId);
          GLES20.glVertexAttribPointer(this.program.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
          GLES20.glEnableVertexAttribArray(this.program.texCoordHandle);
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        else
        {
          GLES20.glVertexAttribPointer(this.program.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, getTexCoordBuffer());
          GLES20.glEnableVertexAttribArray(this.program.texCoordHandle);
        }
        ShaderUtils.checkGlError(this.tag);
      }
      if (this.program.normalHandle != -1)
      {
        if (isUseVbo())
        {
          ensureNormalBuffer();
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.normalBufferId);
          GLES20.glVertexAttribPointer(this.program.normalHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
          GLES20.glEnableVertexAttribArray(this.program.normalHandle);
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        else
        {
          GLES20.glEnableVertexAttribArray(this.program.normalHandle);
          GLES20.glVertexAttribPointer(this.program.normalHandle, 3, GLES20.GL_FLOAT, false, 0, getNormalBuffer());
        }
        ShaderUtils.checkGlError(this.tag);
      }
      if (this.program.colorHandle != -1)
      {
        if (isUseVbo())
        {
          ensureColorBuffer();
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.colorBufferId);
          // Colors are four floats per vertex.
          GLES20.glVertexAttribPointer(this.program.colorHandle, 4, GLES20.GL_FLOAT, false, 0, 0);
          GLES20.glEnableVertexAttribArray(this.program.colorHandle);
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        else
        {
          GLES20.glEnableVertexAttribArray(this.program.colorHandle);
          GLES20.glVertexAttribPointer(this.program.colorHandle, 4, GLES20.GL_FLOAT, false, 0, getColorBuffer());
        }
        ShaderUtils.checkGlError(this.tag);
      }
      if (this.program.alphaHandle != -1)
      {
        // The alpha uniform gets the same combined value used in prepareProgram; alpha 200 under a
        // global 1.0 sends about 0.784.
        float effectiveAlpha = GlState.getColor().a * (this.alpha / 255.0F);
        this.program.setAlpha(effectiveAlpha);
        ShaderUtils.checkGlError(this.tag);
      }
      // With no faces, every vertex is drawn in order. Otherwise the VBO branch draws indexCount
      // indices from the last upload, and the client branch draws faceCount × 3, so 4 faces give
      // 12 indices.
      if (getIndexData().getFaceCount() == 0)
      {
        GLES20.glDrawArrays(getPrimitiveType().glMode(), 0, getVertexData().getCount());
      }
      else if (isUseVbo())
      {
        ensureIndexBuffer();
        ShaderUtils.checkGlError(this.tag);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferId);
        ShaderUtils.checkGlError(this.tag);
        GLES20.glDrawElements(getPrimitiveType().glMode(), this.indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        ShaderUtils.checkGlError(this.tag);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        ShaderUtils.checkGlError(this.tag);
      }
      else
      {
        GLES20.glDrawElements(getPrimitiveType().glMode(), getIndexData().getFaceCount() * 3, GLES20.GL_UNSIGNED_SHORT, getIndexBuffer());
        ShaderUtils.checkGlError(this.tag);
      }
      // The arrays are disabled again so the next node's program does not read attribute arrays
      // left over from this one.
      if (this.program.positionHandle != -1) {
        GLES20.glDisableVertexAttribArray(this.program.positionHandle);
      }
      if (this.program.texCoordHandle != -1) {
        GLES20.glDisableVertexAttribArray(this.program.texCoordHandle);
      }
      if (this.program.colorHandle != -1) {
        GLES20.glDisableVertexAttribArray(this.program.colorHandle);
      }
      if (this.program.normalHandle != -1) {
        GLES20.glDisableVertexAttribArray(this.program.normalHandle);
      }
      if (this.frontFaceMode == 1) {
        GLES20.glFrontFace(GLES20.GL_CCW);
      }
      if (this.depthTest) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      }
      // Returns the texture units that bindShaderTextures took from this program.
      if (this.program instanceof ShaderUniforms) {
        ((ShaderUniforms)this.program).releaseTextureUnits();
      }
    }
  }
}
