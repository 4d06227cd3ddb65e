package com.a.a.a.bitmap;

import com.a.a.node.SceneNode;

public class MeshIndexer {

    // Adds the two triangles of the quad v0-v1-v2-v3.
    public static void addQuadIndices(SceneNode mesh, int v0, int v1, int v2, int v3) {
        // Both triangles share the v0-v2 edge; the index order sets their winding.
        mesh.getIndexData().addTriangle((short)v0, (short)v2, (short)v1);
        mesh.getIndexData().addTriangle((short)v0, (short)v3, (short)v2);
    }
}
