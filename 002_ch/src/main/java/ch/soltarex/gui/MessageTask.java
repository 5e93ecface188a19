package ch.soltarex.gui;

import ch.soltarex.ResourceKeys;

/**
 *  Task to process the next queued gui message
 */
class MessageTask implements Runnable {

	private final HttpQueueDialog panel;

	MessageTask(HttpQueueDialog panel) {
		this.panel = panel;
	}

	public void run() {
		int id = ((Integer) HttpQueueDialog.getMessageIds(panel).firstElement()).intValue();
		HttpQueueDialog.getMessageIds(panel).removeElementAt(0);
		String data = (String)HttpQueueDialog.getMessageTexts(panel).firstElement();
		HttpQueueDialog.getMessageTexts(panel).removeElementAt(0);
		if (id == ResourceKeys.IntZero) {
			if (HttpQueueDialog.getState(panel) != "E") {
				HttpQueueDialog.setState(panel, "E");
				HttpQueueDialog.getHost(panel).close();
			}
		} else if (id == ResourceKeys.IntOne) {
			HttpQueueDialog.setBatchActive(panel, data.length() > 0 );
		} else if (id == ResourceKeys.IntTwo) {
			HttpQueueDialog.getHost(panel).openShell();
		} else if (id == ResourceKeys.IntEleven) {
			// user and password are separated by a tab
			int tabPos = data.indexOf('\u0009');
			HttpQueueDialog.getHtpUser(panel).setStringValue(data.substring(0, tabPos));
			HttpQueueDialog.getHtpPassword(panel).setStringValue(data.substring(tabPos + 1));
			HttpQueueDialog.setState(panel, "L");
			HttpQueueDialog.getHost(panel).open(HttpQueueDialog.getMainWindow(panel), false, false);
		} else if (id == ResourceKeys.IntTwentyOne) {
			
			// CONNECT task
			HttpQueueDialog.showLabelOf(panel, HttpQueueDialog.getStatusLabel1(panel),"ConPingStart");
			HttpQueueDialog.showLabelOf(panel, HttpQueueDialog.getStatusLabel2(panel),"ConPushStart");
			HttpQueueDialog.showLabelOf(panel, HttpQueueDialog.getStatusLabel3(panel),"ConRasStart");
			HttpQueueDialog.showLabelOf(panel, HttpQueueDialog.getStatusLabel4(panel),"ConVpnStart");
			HttpQueueDialog.setState(panel, "C");
			HttpQueueDialog.getHost(panel).open(HttpQueueDialog.getConnectWindow(panel),false, false);
		} else if (id == ResourceKeys.IntTwentyFive) {
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getStatusLabel1(panel),data == null ?null :"ConPingDone");
		} else if (id == ResourceKeys.IntTwentyFour) {
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getStatusLabel2(panel),data == null ?null :"ConPushDone");
		} else if (id == ResourceKeys.IntTwentyTwo) {
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getStatusLabel3(panel),data == null ?null :"ConRasDone");
		} else if (id == ResourceKeys.IntTwentyThree) {
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getStatusLabel4(panel),data == null ?null :"ConVpnDone");
		} else if (id == ResourceKeys.IntThirtyOne) {
			HttpQueueDialog.getProgressBar(panel).setMaximum(100);
			HttpQueueDialog.getProgressBar(panel).setSelection(0);
			HttpQueueDialog.getHeaderLabel(panel).setStringValue("");
			HttpQueueDialog.getDetailLabel1(panel).label.setBackground(Colors.bodyBackColor);
			HttpQueueDialog.getDetailLabel1(panel).setStringValue("");
			HttpQueueDialog.showLabelOf(panel, HttpQueueDialog.getDetailLabel2(panel),"SndOpenStart");
			HttpQueueDialog.showLabelOf(panel, HttpQueueDialog.getDetailLabel3(panel),"SndSendStart");
			HttpQueueDialog.showLabelOf(panel, HttpQueueDialog.getDetailLabel4(panel),"SndReceiveWait");
			HttpQueueDialog.showLabelOf(panel, HttpQueueDialog.getDetailLabel5(panel),"SndQueryStart");
			HttpQueueDialog.getDetailLabel6(panel).setStringValue("");
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getDetailLabel2(panel),null);
			if (!HttpQueueDialog.getState(panel).equals("S") || !HttpQueueDialog.getHost(panel).isVisible()) {
				HttpQueueDialog.setState(panel, "S");
				HttpQueueDialog.getHost(panel).open(HttpQueueDialog.getSendWindow(panel),false, false);
			}
		} else if (id == ResourceKeys.IntThirtyTwo) {
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getDetailLabel2(panel),"SndOpenDone");
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getDetailLabel3(panel),null);
		} else if (id == ResourceKeys.IntThirtyThree) {
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getDetailLabel3(panel),"SndSendDone");
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getDetailLabel4(panel),null);
		} else if (id == ResourceKeys.IntThirtyFour) {
			HttpQueueDialog.getProgressBar(panel).setMaximum(Integer.parseInt(data));
			HttpQueueDialog.getHeaderLabel(panel).setStringValue("0/"+data);
		} else if (id == ResourceKeys.IntThirtyFive) {
			HttpQueueDialog.getProgressBar(panel).setSelection(Integer.parseInt(data));
			HttpQueueDialog.getHeaderLabel(panel).setStringValue(data +"/"+HttpQueueDialog.getProgressBar(panel).getMaximum());
		} else if (id == ResourceKeys.IntThirtySix) {
			if (data.length() == 0) {
				HttpQueueDialog.getDetailLabel4(panel).setStringValue(HttpQueueDialog.getStrings(panel).getString("SndReceiveStart"));
			} else {
				HttpQueueDialog.getProgressBar(panel).setSelection(HttpQueueDialog.getProgressBar(panel).getMaximum());
				HttpQueueDialog.getHeaderLabel(panel).setStringValue(data);
				HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getDetailLabel4(panel),"SndReceiveDone");
				HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getDetailLabel5(panel),null);
			}
		} else if (id == ResourceKeys.IntThirtySeven) {
			HttpQueueDialog.showOptionalLabelOf(panel, HttpQueueDialog.getDetailLabel5(panel),"SndQueryDone");
		} else if (id == ResourceKeys.IntFortyOne || id == ResourceKeys.IntFortyTwo) {
			if (id == ResourceKeys.IntFortyOne) {
				HttpQueueDialog.setRetryCount(panel, HttpQueueDialog.getOutCount(panel));
			}
			if (HttpQueueDialog.getOutCount(panel) > 0) {
				HttpQueueDialog.invokeShowOutQueue(panel);
			} else {
				HttpQueueDialog.getCallback(panel).reset();
			}
		} else if (id == ResourceKeys.IntFiftyOne) {
			if (HttpQueueDialog.getInCount(panel) > 0) {
				HttpQueueDialog.setState(panel, "I");
				HttpQueueDialog.getHost(panel).open(HttpQueueDialog.getInQueueTable(panel),false, true);
			}
		} else if (id == ResourceKeys.IntSixtyOne) {
			// DISCONNECT task
			HttpQueueDialog.setState(panel, "D");
			HttpQueueDialog.getHost(panel).open(HttpQueueDialog.getDisconnectWindow(panel),false, false);
		}
	}
}
