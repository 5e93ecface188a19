package de.fendelix.jkh.ticket.input;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static de.fendelix.jkh.ticket.input.TicketListTest.part;

import org.junit.Test;

import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.RunningProgram;
import de.fendelix.jkh.ticket.TicketData;

public class DbgTest {
	static void shot(String n) throws Exception {
		new ProcessBuilder("import", "-window", "root", "/tmp/h12shots/" + n + ".png").inheritIO().start().waitFor();
	}
	@Test
	public void dbg() throws Exception {
		MainFrame frame = RunningProgram.start();
		ui(() -> { TicketData.ticket("4711", "CmdAccept"); return null; });
		command("MenuTicketList");
		TicketListPage page = ui(() -> (TicketListPage) frame.getModel());
		TicketDetail detail = (TicketDetail) page.historyPanel;
		ui(() -> { detail.selectTab(8); return null; });
		TicketListTest.click(part(detail, "historyList"), 0, true);
		waitFor(() -> ui(() -> part(Dialog2.getInstance(), "currentDialog") instanceof TicketHistoryDialog));
		Thread.sleep(500);
		shot("his");
		TicketHistoryDialog history = ui(() -> part(Dialog2.getInstance(), "currentDialog"));
		ui(() -> { history.selectTab(1); return null; });
		Thread.sleep(300);
		shot("his2");
		ui(() -> history.handleCommand("CmdOkx"));
		Thread.sleep(300);
		ui(() -> page.handleCommand("CmdNewServiceOrder"));
		Thread.sleep(300);
		shot("newsrv");
		OnTheFlyTicketDialog form = ui(() -> (OnTheFlyTicketDialog) frame.getModel());
		System.out.println("NAME " + ui(() -> ((RecordPanel) part(form, "equipmentAddressPanel")).getField(0, "TidEqaName1")) + " / " + ui(() -> ((RecordPanel) part(form, "partyPanel")).getField(0, "TidParCusName1")));
		ui(() -> form.handleCommand("CmdDel"));
		System.out.println("NAME " + ui(() -> ((RecordPanel) part(form, "equipmentAddressPanel")).getField(0, "TidEqaName1")));
		command("CmdHom");
		ui(() -> { TicketData.clear(); ch.soltarex.data.TableHandle.discard("OnTheFlyTicket", ""); return null; });
	}
}
