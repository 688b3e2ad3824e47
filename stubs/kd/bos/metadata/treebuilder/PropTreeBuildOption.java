// Stand-in for the host platform (kd.bos): options of a field tree; none are needed here.
package kd.bos.metadata.treebuilder;

public class PropTreeBuildOption {
}
