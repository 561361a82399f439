/*
 * Builds the tree of template files from directories on disk. reload gathers the user directory,
 * the built-in one and those of the options, in that order, scans each one recursively with fill
 * and installs a new root. The TemplateDocReader, passed in or supplied by the application
 * factory, decides which files become TemplateTreeNodeDoc leaves. Directories holding no template
 * at any depth are dropped. Until reload is called, the tree holds only an empty root.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.ApplOptionsCreator;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Util.File.GrifDirectories;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Tree of the templates of the application: one branch per template directory (of the user,
 * installed, given in the options), holding its sub directories and template documents.
 */
public class TemplateTreeModel extends CvtTreeModel {

    private final Appl _appl;
    private final TemplateDocReader _reader;

    /**
     * @param reader tells the template files, null for the one of the application
     */
    public TemplateTreeModel(Appl appl, TemplateDocReader reader) {
        super(new DirNode(null, null));
        _appl = appl;
        _reader = reader != null ? reader : appl.getTemplateTreeFactoryImpl().createTemplateDocReader();
    }

    /** Reads the template directories again. */
    public void reload() {
        // A fresh root is built and set at the end, so the previous tree is replaced as a whole
        // rather than edited.
        DirNode root = new DirNode(null, null);
        List<File> dirs = new ArrayList<>();
        dirs.add(GrifDirectories.getUserTemplateDir(_appl.getID()));
        dirs.add(GrifDirectories.getBuiltInTemplateDir());
        // Problems met while reading the option paths go into a message list that is never shown.
        dirs.addAll(ApplOptionsCreator.getOptionTemplatePaths(new GRIFMessages(), _appl.getApplOptions(), false));
        for (File dir : dirs) {
            DirNode node = new DirNode(dir, root);
            fill(node);
            if (node.getChildCount() > 0) {
                root._children.add(node);
            }
        }
        setRoot(root);
    }

    private void fill(DirNode node) {
        // listFiles gives null when the path is not a readable directory; the node then stays
        // empty and its caller drops it.
        File[] files = node._dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting in File order keeps the sibling order stable, with directories and templates
        // mixed by name.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                DirNode sub = new DirNode(f, node);
                fill(sub);
                if (sub.getChildCount() > 0) {
                    node._children.add(sub);
                }
            } else if (_reader.isTemplate(f, _appl)) {
                node._children.add(new TemplateTreeNodeDoc(f, node));
            }
        }
    }

    /** A directory of templates. */
    static class DirNode implements CvtTreeNode {
        /**
         * Null only for the root, whose name shows as empty.
         */
        private final File _dir;
        private final TreeNode _parent;
        private final List<TreeNode> _children = new ArrayList<>();

        DirNode(File dir, TreeNode parent) {
            _dir = dir;
            _parent = parent;
        }

        @Override
        public String getDisplayedName() {
            return _dir == null ? "" : _dir.getName();
        }

        @Override
        public TreeNode getChildAt(int childIndex) {
            return _children.get(childIndex);
        }

        @Override
        public int getChildCount() {
            return _children.size();
        }

        @Override
        public TreeNode getParent() {
            return _parent;
        }

        @Override
        public int getIndex(TreeNode node) {
            return _children.indexOf(node);
        }

        @Override
        public boolean getAllowsChildren() {
            return true;
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        @Override
        public Enumeration<? extends TreeNode> children() {
            return Collections.enumeration(_children);
        }

        @Override
        public String toString() {
            return getDisplayedName();
        }
    }
}
