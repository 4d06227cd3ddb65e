/*
 * Runs the scene engine's nodes under Robolectric on one SceneView, idling the main looper so that
 * frames are drawn. Private state is read with ReflectionHelpers.getField, so the field names
 * displayText and paint must match the label class. The tests cover ellipsizing and width of a
 * text label, the vertex layout of a widened grid mesh, a child removing itself mid-frame, and the
 * size a texture reports once prepared.
 */
package com.a.a.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.Paint;
import android.os.Looper;

import com.a.a.a.label.TextLabel;
import com.a.a.g.texture.ResourceTexture;
import com.engine.core.geometry.Bitmap2;
import com.engine.graphics.scene.view.SceneView;
import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;
import com.melranor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Meshes, labels, groups and textures of the scene engine as a SceneView draws them. */
@RunWith(RobolectricTestRunner.class)
public class SceneNodeTest {

    private final SceneView view = new SceneView(RuntimeEnvironment.getApplication());

    @Test
    public void resizedMeshesKeepTheirLayoutAndLabelsFitTheShortenedText() {
        // Built front facing: column 0, where u is 0, is on the left.
        TextLabel label = new TextLabel(view);
        // Builds 500 'w' characters by replacing each null char of a new array.
        label.setText(new String(new char[500]).replace('\0', 'w'));
        String shown = getField(label, "displayText");
        // Text too long for the label is shown cut with a trailing ellipsis.
        assertTrue(shown.endsWith("..."));
        Paint paint = getField(label, "paint");
        // The label's width is the measured width of the shown text, rounded.
        assertEquals(Math.round(paint.measureText(shown)), label.width, 0);

        GridMesh mesh = new GridMesh(view, 100, 50, 2, 1, new Bitmap2(255, 255, 255, 255), true, true, false);
        mesh.setWidth(200);
        // After widening to 200, vertex 0 sits at -100 and vertex 2 at 100, so the mesh stays
        // centred on the origin.
        assertEquals(-100, mesh.getVertexData().get(0).x, 0);
        assertEquals(100, mesh.getVertexData().get(2).x, 0);
    }

    @Test
    public void aChildThatLeavesItsGroupWhileDrawnEndsTheFrameCleanly() {
        NodeGroup group = new NodeGroup(view);
        group.addChild(new NodeGroup(view) {
            @Override
            public void update() {
                // The child leaves its group during its own update, while the group is walking its
                // children.
                getParent().removeChild(this);
            }
        });
        group.addChild(new NodeGroup(view));
        view.setScene(group);
        // 100 ms of looper time lets frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only the second child is left, and the frame finished without an exception.
        assertEquals(1, group.getChildren().size());
    }

    @Test
    public void aTexturePreparedOnTheGlThreadReportsItsSize() {
        // The current thread is recorded as the GL thread, so the texture is prepared at once.
        ViewBase.recordThreadId();
        ResourceTexture texture = new ResourceTexture(view, R.drawable.bg, true);
        FloatData info = texture.getTextureInfo();
        assertTrue(info.getWidth() > 0);
        // Four bytes per pixel.
        assertEquals(info.getWidth() * info.getHeight() * 4, texture.getByteSize());
    }
}
