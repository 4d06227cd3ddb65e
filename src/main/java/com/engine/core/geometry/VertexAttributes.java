package com.engine.core.geometry;

import com.engine.core.geometry.data.ColorData;
import com.engine.core.geometry.data.TexCoordData;
import com.engine.core.geometry.data.VertexFloatData;

/**
 * A node's per-vertex data: positions always, texture coordinates, normals and colours only when
 * asked for (the others stay null).
 */
public class VertexAttributes {
    private final VertexFloatData vertices;
    private final TexCoordData texCoords;
    private final VertexFloatData normals;
    private final ColorData colors;

    public VertexAttributes(int count, boolean useTexCoords, boolean useNormals, boolean useColors) {
        this.vertices = new VertexFloatData(count);
        this.texCoords = useTexCoords ? new TexCoordData(count) : null;
        this.normals = useNormals ? new VertexFloatData(count) : null;
        this.colors = useColors ? new ColorData(count) : null;
    }

    // The buffers are direct, so the same data serves VBO uploads and client-side arrays alike:
    // useVbo changes nothing here.
    public VertexAttributes(int count, boolean useTexCoords, boolean useNormals, boolean useColors, boolean useVbo) {
        this(count, useTexCoords, useNormals, useColors);
    }

    // Appends one vertex; the values of data this mesh does not keep are dropped.
    public void addVertex(float x, float y, float z, float u, float v, float nx, float ny, float nz, float red, float green, float blue, float alpha) {
        int index = vertices.getCount();
        vertices.add(x, y, z);
        if (texCoords != null) {
            texCoords.add(u, v);
        }
        if (normals != null) {
            normals.add(nx, ny, nz);
        }
        if (colors != null) {
            colors.setColor(index, red, green, blue, alpha);
        }
    }

    public VertexFloatData getVertices() {
        return vertices;
    }

    public TexCoordData getTexCoords() {
        return texCoords;
    }

    public VertexFloatData getNormals() {
        return normals;
    }

    public ColorData getColors() {
        return colors;
    }

    public boolean hasTexCoords() {
        return texCoords != null;
    }

    public boolean hasColors() {
        return colors != null;
    }
}
