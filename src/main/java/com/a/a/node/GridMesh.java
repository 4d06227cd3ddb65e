/*
 * Builds a flat grid of columns × rows cells centred on the origin in the z = 0 plane, with
 * texture coordinates, a +z normal and one colour per vertex. The constructor writes (columns + 1)
 * × (rows + 1) vertices row by row from the bottom and adds one quad of indices per cell. setWidth
 * and setHeight rewrite the positions in place. When the node has a parent they raise the dirty
 * flag, so the next draw uploads the vertex buffer before drawing.
 */
package com.a.a.node;

import com.engine.graphics.scene.view.ViewBase;
import com.a.a.a.bitmap.MeshIndexer;
import com.engine.core.geometry.Bitmap2;

public class GridMesh extends NodeGroup {
    // set when the size changes while attached; the mesh is rebuilt on the next draw
    private boolean dirty = false;
    private int columns;
    private int rows;
    private boolean frontFacing;
    protected float width;
    protected float height;
    public GridMesh(ViewBase viewBase, float width, float height) {
        // The default is a single cell with a fixed colour, not front facing, and the colour flag
        // off.
        this(viewBase, width, height, 1, 1, new Bitmap2(255, 50, 0, 100), false, true, false);
    }

    public GridMesh(ViewBase viewBase, float width, float height, int columns, int rows, Bitmap2 bitmap, boolean frontFacing, boolean reserved, boolean useColors) {
        this(viewBase, width, height, columns, rows, bitmap, frontFacing, reserved, useColors, false);
    }

    public GridMesh(ViewBase viewBase, float width, float height, int columns, int rows, Bitmap2 bitmap, boolean frontFacing, boolean reserved, boolean useColors, boolean useVbo) {
        // The super call gets 4 × columns × rows as the vertex count and 2 × columns × rows as the
        // index count; a 1×1 grid gives 4 and 2.
        super(viewBase, 4 * columns * rows, 2 * columns * rows, true, true, useColors, useVbo);
        this.columns = columns;
        this.rows = rows;
        this.frontFacing = frontFacing;
        this.width = width;
        this.height = height;
        int index;
        // columns and rows must be at least 1, or these steps divide by zero. For width 100 and 4
        // columns, the step is 25 and x runs -50, -25, 0, 25, 50.
        float xOffset = width / columns;
        float yOffset = height / rows;
        float halfWidth = width / 2.0F;
        float halfHeight = height / 2.0F;
        int row;
        if(frontFacing) {
            for(row = 0; row <= rows; ++row) {
                for(int col = 0; col <= columns; ++col) {
                    // v is 1 - row/rows, so the bottom row gets v = 1 and the top row gets v = 0.
                    this.getAttributes().addVertex(col * xOffset - halfWidth, row * yOffset - halfHeight, 0, (float) col / columns, 1.0F - (float) row / rows, 0, 0, 1, bitmap.red, bitmap.green, bitmap.blue, bitmap.alpha);
                }
            }
        } else {
            // mirrored along x, texture coordinates mirrored too
            for(row = 0; row <= rows; ++row) {
                for(int col = 0; col <= columns; ++col) {
                    this.getAttributes().addVertex(0 - (col * xOffset - halfWidth), row * yOffset - halfHeight, 0, 1.0F - (float) col / columns, 1.0F - (float) row / rows, 0, 0, 1, bitmap.red, bitmap.green, bitmap.blue, bitmap.alpha);
                }
            }
        }

        // Vertex (row, col) sits at row × stride + col. This layout is what setWidth and setHeight
        // assume when they address vertices.
        int stride = columns + 1;

        for(row = 1; row <= rows; ++row) {
            for(int col = 1; col <= columns; ++col) {
                index = row * stride + col;
                // Each cell is named by its top-right corner. With 2 columns (stride 3), row 1 col
                // 1 gives index 4 and corners 0, 1, 4, 3.
                MeshIndexer.addQuadIndices(this, index - stride - 1, index - stride, index, index - 1);
            }
        }
    }

    @Override
    public void draw() {
        if(this.dirty) {
            // The flag is cleared before the upload, so only a later resize can set it again.
            this.dirty = false;
            this.uploadVertexBuffer();
        }

        super.draw();
    }

    public void setHeight(float height) {
        if(this.height != height) {
            this.height = height;
            float halfHeight = height / 2.0F;
            int row;
            int col;
            // The general branch covers grids with more than four vertex entries. The else branch
            // handles the single cell: vertices 0 and 1 form the bottom edge and 2 and 3 the top.
            if(this.getVertexData().size() > 4) {
                float step = height / this.rows;

                for(row = 0; row <= this.rows; ++row) {
                    for(col = 0; col <= this.columns; ++col) {
                        int index = (this.columns + 1) * row + col;
                        // For height 100 and 2 rows, the step is 50 and y runs -50, 0, 50 from the
                        // bottom row up.
                        this.getVertexData().setY(index, -halfHeight + row * step);
                    }
                }
            } else {
                this.getVertexData().setY(0, -halfHeight);
                this.getVertexData().setY(1, -halfHeight);
                this.getVertexData().setY(2, halfHeight);
                this.getVertexData().setY(3, halfHeight);
            }

            // A mesh without a parent still gets its new positions, but no re-upload is flagged.
            if(this.getParent() != null) {
                this.dirty = true;
            }
        }

    }

    /**
     * Returns true if either dimension differed. Each setter checks its own value again before
     * rewriting vertices.
     */
    public boolean resize(float width, float height) {
        boolean changed = false;
        if(this.width != width) {
            this.setWidth(width);
            changed = true;
        }

        if(this.height != height) {
            this.setHeight(height);
            changed = true;
        }

        return changed;
    }

    public void setWidth(float width) {
        if(this.width != width) {
            this.width = width;
            // Negative for the frontFacing layout, so column 0 lands at -halfWidth there.
            float signedWidth = this.frontFacing ? -width : width;
            float halfWidth = signedWidth / 2.0F;
            int row;
            int col;
            if(this.getVertexData().size() > 4) {
                // Example with width 100, 4 columns and frontFacing true: the step is -25 and
                // halfWidth is -50, so columns 0, 2 and 4 land at -50, 0 and 50.
                float step = signedWidth / this.columns;

                for(row = 0; row <= this.rows; ++row) {
                    for(col = 0; col <= this.columns; ++col) {
                        int index = (this.columns + 1) * row + col;
                        // Column 0 lands at +halfWidth in the mirrored (frontFacing false) layout.
                        this.getVertexData().setX(index, halfWidth - col * step);
                    }
                }
            } else {
                // Vertices 0 and 2 form the column-0 edge, so with frontFacing true they land at
                // -width/2, the same place the constructor put them.
                this.getVertexData().setX(0, halfWidth);
                this.getVertexData().setX(1, -halfWidth);
                this.getVertexData().setX(2, halfWidth);
                this.getVertexData().setX(3, -halfWidth);
            }

            if(this.getParent() != null) {
                this.dirty = true;
            }
        }

    }
}
