/*
 * Checks the state the shared start leaves: the home page is a LogonItem, the module tree has
 * three top-level items, and the tree is at least as wide as its content asks for.
 */
package ch.soltarex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

/** The licence page comes first, then the home page with the modules' tree. */
public class StartTest {

	@Test
	public void startShowsHomePageAndModuleTree() throws Exception {
		MainFrame frame = RunningProgram.start();
		assertTrue(RunningProgram.ui(() -> frame.getModel() instanceof LogonItem));
		assertEquals(3, (int) RunningProgram.ui(() -> MainFrame.getTreeView(frame).rootItem.getItemCount()));
		// the tree opens as wide as its labels
		Tree tree = MainFrame.getTreeView(frame).tree;
		assertTrue(RunningProgram.ui(() -> tree.getSize().x >= tree.computeSize(SWT.DEFAULT, SWT.DEFAULT).x));
	}
}
