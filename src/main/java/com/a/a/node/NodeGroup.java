/*
 * Scene node holding an ordered list of child nodes and driving them in its update pass. update
 * draws the group inside a pushed GL state and sets its alpha. It then updates each child in list
 * order between hook calls and pops the state, so children draw under the group's state and alpha.
 * Adding or removing a child sets or clears the child's parent link and calls markDirty. refresh
 * passes down to the children when propagation is on.
 */
package com.a.a.node;

import com.engine.graphics.scene.view.ViewBase;
import com.engine.core.state.GlState;
import com.gfx.util.Log;
import java.util.ArrayList;

public class NodeGroup extends SceneNode {
    /**
     * getChildren returns this list itself, so edits through it skip the parent links and
     * markDirty.
     */
    private ArrayList<SceneNode> children;
    private boolean propagate;

    public NodeGroup(ViewBase viewBase) {
        super(viewBase, 0, 0, false, false, false);
        this.children = new ArrayList<>();
        this.propagate = true;
        // Only the childless-geometry constructor clears the bounds flag; the geometry constructor
        // leaves it as SceneNode set it.
        this.setBoundsDirty(false);
    }

    public NodeGroup(ViewBase viewBase, int vertices, int indices, boolean texCoords, boolean normals, boolean colors, boolean vbo) {
        super(viewBase, vertices, indices, texCoords, normals, colors, vbo);
        this.children = new ArrayList<>();
        this.propagate = true;
    }

    public boolean isPropagate() {
        return this.propagate;
    }

    public SceneNode removeChildAt(int index) {
        // ArrayList throws for an index outside 0 to size - 1; the null check only matters if a
        // null was stored.
        SceneNode removed = this.children.remove(index);
        if(removed != null) {
            removed.setParent(null);
        }

        this.markDirty();
        return removed;
    }

    public void addChild(SceneNode node) {
        // A node that already has a parent is still added and re-parented here, after a debug log.
        if(node.getParent() != null) {
            Log.debug("NodeGroup", "addChild error , target parent is not null :" + node.getParent());
        }

        this.children.add(node);
        node.setParent(this);
        this.markDirty();
    }

    public ArrayList<SceneNode> getChildren() {
        return this.children;
    }

    public void onPreUpdate() {
    }

    public void onPostUpdate() {
    }

    public boolean removeChild(SceneNode node) {
        // ArrayList removes the first equal element; markDirty runs even when nothing was found.
        boolean removed = this.children.remove(node);
        if(removed) {
            node.setParent(null);
        }

        this.markDirty();
        return removed;
    }

    public void onChildPreUpdate(SceneNode child) {
    }

    public void onChildPostUpdate(SceneNode child) {
    }

    @Override
    public void update() {
        // A group that is not drawable skips its own draw, every hook and its whole subtree.
        if(this.isDrawable()) {
            this.onUpdate();
            GlState.pushState();
            this.draw();
            // Alpha is set after the group's own draw, so it applies to the children drawn below.
            GlState.setAlpha(this.getAlphaFraction(), this.getInheritedAlpha());
            this.onPreUpdate();
            if(this.isPropagate()) {
                // Size is read once, so a child added during the loop waits for the next frame. The
                // list is checked too, so a removal during the loop does not run past its end.
                int size = this.children.size();

                for(int i = 0; i < size && i < this.children.size(); ++i) {
                    SceneNode child = this.children.get(i);
                    this.onChildPreUpdate(child);
                    child.update();
                    this.onChildPostUpdate(child);
                }
            }

            this.onPostUpdate();
            // The state is popped before onAfterDraw, so that hook runs outside the group's GL
            // state.
            GlState.popState();
            this.onAfterDraw();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if(this.isPropagate()) {
            int size = this.children.size();

            for(int i = 0; i < size; ++i) {
                this.children.get(i).refresh();
            }
        }
    }
}
