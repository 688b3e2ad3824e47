// Stand-in for the host platform (kd.bos): the field tree of an entity: its header fields, then
// each entry with its fields ("entry.field").
package kd.bos.metadata.treebuilder;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;

public class FormTreeBuilder {

    public static TreeNode buildDynamicPropertyTree(MainEntityType type, PropTreeBuildOption option) {
        TreeNode root = new TreeNode(type.getName(), type.getName());
        for (String field : type.getFields().keySet()) {
            root.getChildren().add(new TreeNode(field, field));
        }
        for (Map.Entry<String, DynamicObjectType> entry : type.getEntries().entrySet()) {
            TreeNode entryNode = new TreeNode(entry.getKey(), entry.getKey());
            for (String field : entry.getValue().getFields().keySet()) {
                entryNode.getChildren().add(new TreeNode(entry.getKey() + "." + field, field));
            }
            root.getChildren().add(entryNode);
        }
        return root;
    }
}
