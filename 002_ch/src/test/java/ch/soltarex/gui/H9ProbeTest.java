package ch.soltarex.gui;
import static ch.soltarex.gui.RunningProgram.*;
import org.junit.Test;
import ch.soltarex.config2.ConfigBundle;
public class H9ProbeTest {
	@Test public void probe() throws Exception {
		MainFrame frame = RunningProgram.start();
		RecordPanel form = ui(() -> {
			RecordPanel p = new RecordPanel(2, 2);
			p.title = "Probe";
			FieldItem f = new FieldItem(p, 91, ConfigBundle.getGuiConfig(), null, 2);
			f.setStringValue("20261201");
			f.setEditable(false);
			FieldItem g = new FieldItem(p, 91, ConfigBundle.getGuiConfig(), null, 2);
			g.setStringValue("20261202");
			frame.setModel(p);
			return p;
		});
		Thread.sleep(500);
		System.out.println("PROBE " + ui(() -> {
			StringBuilder b = new StringBuilder();
			for (org.eclipse.swt.widgets.Control c : form.content.getChildren()) {
				b.append(c.getClass().getSimpleName()).append(c.getBounds()).append(c.isVisible()).append(" [");
				if (c instanceof org.eclipse.swt.widgets.Composite) for (org.eclipse.swt.widgets.Control d : ((org.eclipse.swt.widgets.Composite) c).getChildren()) {
					b.append(d.getClass().getSimpleName()).append(d.getBounds()).append(d.isVisible());
					if (d instanceof org.eclipse.swt.widgets.Text) b.append("'" + ((org.eclipse.swt.widgets.Text) d).getText() + "'");
					b.append(", ");
				}
				b.append("]\n");
			}
			return b.toString();
		}));
		Thread.sleep(1500);
		Runtime.getRuntime().exec(new String[] {"import", "-window", "root", "/tmp/h9/probe.png"}).waitFor();
		command("CmdHom");
	}
}
