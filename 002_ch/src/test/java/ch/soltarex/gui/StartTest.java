package ch.soltarex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** F1: the licence page comes first, then the home page with the modules' tree. */
public class StartTest {

	@Test
	public void startShowsHomePageAndModuleTree() throws Exception {
		MainFrame frame = RunningProgram.start();
		assertTrue(RunningProgram.ui(() -> frame.getModel() instanceof LogonItem));
		assertEquals(3, (int) RunningProgram.ui(() -> MainFrame.getTreeView(frame).rootItem.getItemCount()));
	}
}
