/*
 * Edits the display conditions of course resources in a split pane: a tree of resources on the
 * left, where each node holds a Condition, and a VCondition editor for the selected node on the
 * right. createComponents takes conditions from Autor.cond and resources from Autor.man and builds
 * the tree. Each selection change writes the editor's state back into the node being left.
 * saveData walks the tree alongside the resource arrays, writes condition idents into the
 * resources and stores both lists back. integrate drops TEST conditions whose test section no
 * longer exists in any test file and clears every resource reference to them.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Condition;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.basic.ResourceTest;
import com.ralnono.edoceo.autor.basic.TestSection;
import com.ralnono.edoceo.autor.visual.condition.VCondition;
import com.ralnono.edoceo.autor.wizard.wizconditions.ConditionTreeCellRenderer;
import com.ralnono.edoceo.autor.xml.MalformedManifestException;
import com.ralnono.edoceo.autor.xml.MalformedXMLException;
import com.ralnono.edoceo.autor.xml.XMLCondition;
import com.ralnono.edoceo.autor.xml.XMLTest;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeSelectionModel;


public class WizConditions implements WizardInterface
{
	/**
	 * Chapter number being handed out while the tree is built, as a decimal string that gains one
	 * digit per nesting level.
	 */
	private String number;
	private JScrollPane pravyScrollPane;
	private JScrollPane levyScrollPane;
	private JSplitPane splitPane;
	private Resource[] res;
	private Vector conditions;
	/**
	 * Placeholder root until createComponents installs the real model.
	 */
	private JTree resources = new JTree( new DefaultMutableTreeNode(Autor.getLocalize("kurz")));
	private VCondition vcondition;
	
	public WizConditions()
	{	
		resources.setCellRenderer(new ConditionTreeCellRenderer());
		resources.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		resources.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) 
			{
				// potreba ulozit zmeny
				DefaultMutableTreeNode node = null;
				try 
				{
					// On the first selection there is no old path, and the NullPointerException is
					// swallowed; otherwise the editor's state is stored into the node being left
					// before the editor switches.
					DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) e.getOldLeadSelectionPath().getLastPathComponent();
					if (oldNode.getUserObject() instanceof Condition)
						oldNode.setUserObject(vcondition.toCondition());
				} catch (NullPointerException npe) {} 
				
				node = (DefaultMutableTreeNode) resources.getLastSelectedPathComponent();
				if (node == null) return ;
				
				JComponent comp = null;
				
				try 
				{
					// A ClassCastException leaves comp null, so the right side shows an empty
					// scroll pane.
					comp = vcondition.getComponentsForData(node);
				} catch (ClassCastException cce) {}
				
				if (comp != null)
					comp.setPreferredSize(new Dimension(10,10));	
				
				pravyScrollPane = new JScrollPane(comp);
				// The divider position is saved and restored so that swapping the right component
				// keeps it where it was.
				int div_location = splitPane.getDividerLocation();
				splitPane.setRightComponent(pravyScrollPane);
				splitPane.setDividerLocation(div_location);
			}
		});
		
		resources.addTreeWillExpandListener(new TreeWillExpandListener(){
			public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException 
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				// Only the root holds a String (the course title), so the root can never be
				// collapsed.
				if (node.getUserObject() instanceof String) throw new ExpandVetoException(e);
			}
			public void treeWillExpand(TreeExpansionEvent e) {}
		});
		
		levyScrollPane = new JScrollPane(resources);
		pravyScrollPane = new JScrollPane(null);
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, levyScrollPane, pravyScrollPane);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(200);
	}
	
	public Component createComponents() 
	{
		// conditions must be set before loadData, because getConditionByIdent reads it.
		vcondition = new VCondition();
		conditions = Autor.cond.getConditions();
		resources.setModel(loadData());
		
		pravyScrollPane = new JScrollPane(null);
		int div_location = splitPane.getDividerLocation();
		splitPane.setRightComponent(pravyScrollPane);
		splitPane.setDividerLocation(div_location);
			
		return splitPane;
	}
	
	private DefaultTreeModel loadData()
	{
		number = "1";
		// If the manifest is malformed, the tree gets only the title and the epilog node, and
		// saveData later stops early.
		try { res = Autor.man.getResources(); } 
		catch (MalformedManifestException e)
		{
			e.printStackTrace();
			Autor.cat.debug("loadData()> ", e);
			res = null;
		}
		
		String coursetitle = Autor.man.getTitle();
		DefaultMutableTreeNode rootDefaultMutableTreeNode = new DefaultMutableTreeNode(
			coursetitle.equals("") ? Autor.getLocalize("..kurz.beze.jmena..") : coursetitle);
			
		loadChapter(rootDefaultMutableTreeNode, res == null ? new Resource[0] : res);
		
		// The epilog node is added last; saveData relies on getLastChild returning it.
		Condition c = getConditionByIdent(Autor.man.getEpilogCondition());
			c.resTitle = Autor.man.getEpilog();
		rootDefaultMutableTreeNode.add(new DefaultMutableTreeNode(c));
		
		return new DefaultTreeModel(rootDefaultMutableTreeNode);
	}
	
	private void loadChapter(DefaultMutableTreeNode chapterNode, Resource[] contents)
	{
		for (int i = 0; i < contents.length; i++)
		{
			// vyhledani korespondujici podminky 
			Condition c = getConditionByIdent(contents[i].condition);
			c.resTitle = contents[i].title;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(c);
			
			if (contents[i] instanceof ResourceChapter) 
			{
				// Chapters start as NOT_AVAILABLE, which saveData treats like NONE and does not
				// store.
				c.typ = Condition.NOT_AVAILABLE;
				
				c.number = number;
				// Example: the first top-level chapter gets "1" and its children count from "11".
				// An inner chapter leaves number at "12". Stripping the last digit gives "1", and
				// adding 1 gives "2" for the next top-level chapter. Pages do not advance the
				// number.
				number = number.concat("1");
				
				loadChapter(node, ((ResourceChapter)contents[i]).contents);
				
				number = number.substring(0, number.length()-1);
				number = Integer.toString(Integer.parseInt(number)+1);
			}
		
			// Records the kind of resource so the editor can tell pages, tests and chapters apart.
			if (contents[i] instanceof ResourcePage) 
				c.typ_resource = Condition.SOURCE_PAGE;
			else 
			if (contents[i] instanceof ResourceTest) 
				c.typ_resource = Condition.SOURCE_TEST;
			else
			if (contents[i] instanceof ResourceChapter) 
				c.typ_resource = Condition.SOURCE_CHAPTER;
			else
				c.typ_resource = Condition.SOURCE_NOT_IMPLEMENT;
			
			chapterNode.add(node);
		}
	}
	
	public void saveData() 
	{
		// The selection listener stores edits only on a selection change, so the selected node's
		// pending edits are flushed here first.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) resources.getLastSelectedPathComponent();
		if (node != null)
			if (node.getUserObject() instanceof Condition)
				node.setUserObject(vcondition.toCondition());
		if (res == null) return;
			
		Hashtable hash = new Hashtable();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) resources.getModel().getRoot();
		
		// Walks the tree and res in parallel; child order matches because loadChapter built the
		// tree from the same arrays. The hash, keyed by ident, keeps one entry per condition.
		saveDataLevel(res, root, hash);				// prepsat podminky v res
		Condition c = (Condition) ((DefaultMutableTreeNode)root.getLastChild()).getUserObject();
		
		// An epilog with type NONE or NOT_AVAILABLE clears the manifest's epilog condition.
		if (!(c.typ == Condition.NONE || c.typ == Condition.NOT_AVAILABLE)) {
			Autor.man.setEpilogCondition(c.ident);
			hash.put(c.ident, c);
		} else
			Autor.man.setEpilogCondition("");
		
		// vytvoreni vektoru podminek
		conditions = new Vector();

		// Rebuilt only from the hash, so conditions no resource or epilog uses are dropped. The
		// order follows Hashtable enumeration.
		Enumeration e = hash.elements();
		while (e.hasMoreElements()) 
		{
			conditions.add(e.nextElement());
		}
		
		Autor.man.setResources(res);
		Autor.cond.setConditions(conditions);
	}
	
	public void integrate()
	{
		if (Autor.man == null) return;
		
		Vector sect = new Vector();
		try
		{
			// Gathers the sections of all test files; one malformed file shows an error dialog and
			// aborts before anything is changed.
			String[] testFiles = Autor.man.getTestFiles();
			XMLTest tests[] = new XMLTest[testFiles.length]; 
			
			for (int i = 0; i < testFiles.length; i++)
			{
				tests[i] = new XMLTest(Autor.workingDir + File.separator + testFiles[i]);
				Vector tmp = tests[i].getSections();
				for (int j = 0; j < tmp.size(); j++)
					sect.add(tmp.elementAt(j));
			}
		} catch (MalformedXMLException mxe) { Autor.cat.debug("integrate()> ", mxe);JOptionPane.showMessageDialog(Autor.frame, mxe.getMessage(), Autor.getLocalize("chyba."), JOptionPane.ERROR_MESSAGE); return; }
		
		// Loads cond.xml from the working directory if no conditions are loaded yet; if it is
		// missing or malformed, integrate returns without changes.
		if (Autor.cond == null)
		{
			File f = new File(Autor.workingDir+File.separator+"cond.xml");
			if (f.exists() && f.isFile())
			{
				try
				{
					Autor.cond = new XMLCondition(Autor.workingDir + File.separator + "cond.xml");
				} catch (MalformedXMLException mxe) { mxe.printStackTrace(); Autor.cat.debug("integrate()> ", mxe); return; }
			}		
		}
		
		if (Autor.cond == null) return;
		Vector conds = Autor.cond.getConditions();
		
		// prochazeni podminek a hledani osiretelych 
		Vector blindConditions = new Vector();
		for (int i = 0; i < conds.size(); i++)
		{
			Condition cnd = (Condition) conds.elementAt(i);
			// Only TEST conditions are checked. One whose testSection matches no section ident
			// counts as orphaned.
			if (cnd.typ == Condition.TEST)
			{
				boolean founded = false;
				for (int j = 0; j < sect.size(); j++)
				{
					String sectionId = ((TestSection) sect.elementAt(j)).getIdent();
					if (sectionId.equals(cnd.testSection))
					{
						founded = true;
					}
				}
				if (!founded)
				{
					blindConditions.addElement(cnd.ident);
					conds.remove(i);
					// Stepping back keeps the element shifted into slot i by the removal from
					// being skipped.
					i--;
				}
			}
			
		}
		Resource[] r = null;		
		try {
			r = Autor.man.getResources();
		} catch (MalformedManifestException mme) { mme.printStackTrace(); Autor.cat.debug("integrate()> ", mme); return; }
		
			
		// mazani osiretelych podminek
		for(int i = 0; i < blindConditions.size(); i++)
		{
			String blindCondId = (String) blindConditions.elementAt(i);
			removeCondition(r, blindCondId);
		}
		
		// synchronizace
		Autor.cond.setConditions(conds);
		Autor.man.setResources(r);
	}
	
	private void removeCondition(Resource[] r, String condId)
	{
		// Recurses into chapters, so matching references are cleared throughout the resource tree.
		for (int i = 0; i < r.length; i++)
		{
			if (r[i].condition.equals(condId))
				r[i].condition ="";
			if (r[i] instanceof ResourceChapter)
				removeCondition(((ResourceChapter)r[i]).contents, condId);
		}
	}
	
	private void saveDataLevel(Resource[] res, DefaultMutableTreeNode semiroot, Hashtable hash)
	{
		for (int i = 0; i < res.length; i++) 
		{
			Condition c = (Condition) ((DefaultMutableTreeNode)semiroot.getChildAt(i)).getUserObject();
			// Cleared first, so resources whose condition is NONE or NOT_AVAILABLE end up with an
			// empty reference.
			res[i].condition = "";		// vycisteni - prazdna podminka
			
			if (!(c.typ == Condition.NONE || c.typ == Condition.NOT_AVAILABLE)) 
			{
				res[i].condition = c.ident;
				hash.put(c.ident, c);
			}
			
			if (res[i] instanceof ResourceChapter)
				saveDataLevel(((ResourceChapter)res[i]).contents, (DefaultMutableTreeNode)semiroot.getChildAt(i), hash);
		}
	}
	
	private Condition getConditionByIdent(String ident) 
	{
		// An empty ident, or one with no match in conditions, yields a fresh default Condition.
		if (ident.equals("")) return new Condition();
		
		for (int i = 0; i < conditions.size(); i++)
			if (((Condition)conditions.get(i)).ident.equals(ident))
				return new Condition((Condition)conditions.get(i));
			
		return new Condition();
	}
	
	private void renumberChapters(DefaultMutableTreeNode n)
	{
		if (n == null) return;
	
		Resource r = (Resource) n.getUserObject();
		
		if (r instanceof ResourceChapter) 
		{
			((ResourceChapter)r).number = this.number;
			n.setUserObject(r);
		}
		
		n = getNextNode(n);
		renumberChapters(n);
		
	}	
	
	public void clearMemory()
	{
		((DefaultTreeModel)resources.getModel()).setRoot(new DefaultMutableTreeNode(Autor.getLocalize("kurz")));
		Runtime.getRuntime().gc();
	}
	
	public void backupData()
	{
		// Backing up runs the full saveData, writing back into Autor.man and Autor.cond.
		saveData();
	}

	private DefaultMutableTreeNode getNextNode(DefaultMutableTreeNode n)
	{
		// pokud ma potomka, aktualizuj cislovani
		if (n.getChildCount() > 0) 
		{ 
			this.number = this.number.concat("1");
			return (DefaultMutableTreeNode)n.getFirstChild();
		}
		
		if (n.getNextSibling() != null) 
		{	
			if ((Resource)n.getUserObject() instanceof ResourceChapter && (Resource)n.getNextSibling().getUserObject() instanceof ResourceChapter)
			{
				this.number = Integer.toString(Integer.parseInt(this.number)+1);
			}
			return n.getNextSibling();
		}
		
		if (n.getParent() != null) 
		{
			n = (DefaultMutableTreeNode) n.getParent();
			if (n.getNextSibling() != null)
			{
				this.number = this.number.substring(0, this.number.length()-1);
				this.number = Integer.toString(Integer.parseInt(this.number)+1);
				return n.getNextSibling();
			}
		}
		return null;
	}
}
