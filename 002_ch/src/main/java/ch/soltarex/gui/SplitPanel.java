package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * This class implements a panel that can be divided into up to four sub-panels 
 * which can be resized by the user using a "sash" type splitter along the 
 * section edges.
 * <p>
 * The arrangement of the sash forms follows the spans of the first two 
 * sub-panels; span combinations that are not handled leave the panels 
 * unsplit. The sash weights can be saved to and reset from the user 
 * preferences ("CmdWus" and "CmdWur").
 *  
 *  @see BasePanel
*/

public class SplitPanel extends BasePanel implements EditorPanel {
	/**
	 * Panels are stored in the order they are added. Once four panes are set, further calls to
	 * addPanel change nothing.
	 */
	protected BasePanel panels[] = new BasePanel[4];
	private Composite firstPane;
	private Composite secondPane;
	private Composite thirdPane;
	private Composite fourthPane;
	private SashForm outerSash;
	private SashForm innerSash;
	private SashForm thirdSash;
	private int width;
	private int height;
	private int firstHSpan;
	private int firstVSpan;
	private int secondHSpan;
	private int secondVSpan;
	private int[] horizontalWeights;
	private int[] verticalWeights;
	private int[] innerDefaultWeights;
	private int[] outerSavedWeights;
	private int[] innerSavedWeights;
	private int[] thirdSavedWeights;
	
	/**
	 * Constructs a new instance to the split panel with the specified name using 
	 * the specified section weights for horizontal and vertical resizing.
	 * @param descriptor The reference to the descriptor for this component
	 * @param splitName The name for this split panel
	 * @param hWeight The horizontal weight; negative values give the percentage of the first section
	 * @param vWeight The vertical weight; negative values give the percentage of the first section
	 */
	public SplitPanel(FieldDescriptor descriptor, String splitName, int hWeight, int vWeight) {
		this(descriptor,null,splitName,hWeight,vWeight);
	}
	
	/**
	 * Constructs a new instance to the split panel with the specified parent and 
	 * the specified name using the specified section weights for horizontal and 
	 * vertical resizing.
	 * @param descriptor The reference to the descriptor for this component
	 * @param parent The parent instance
	 * @param splitName The name for this split panel
	 * @param hWeight The horizontal weight; negative values give the percentage of the first section
	 * @param vWeight The vertical weight; negative values give the percentage of the first section
	 */
	public SplitPanel(FieldDescriptor descriptor, BasePanel parent, String splitName, int hWeight, int vWeight) {
		super(descriptor,parent,SWT.NONE,2);
		this.name = splitName;
		this.width = hWeight;
		this.height = vWeight;
		GridData gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		gridData.horizontalSpan = 2;
		content.setLayoutData(gridData);
		// Sash forms are used only when both weights are negative. For example, -30 gives the
		// weights {30, 70}. Otherwise the panes stay in the grid, sized by GridSizeListener.
		if(width < 0 && height < 0) {
			horizontalWeights = new int[2];
			verticalWeights = new int[2];
			horizontalWeights[0] = Math.abs(width);
			horizontalWeights[1] = 100 - horizontalWeights[0];
			verticalWeights[0] = Math.abs(height);
			verticalWeights[1] = 100 - verticalWeights[0];
		    // Saved weights are read from the "UserPref" row keyed by the split name. A pair is
		    // used only when both values are positive; otherwise the percentage defaults apply.
		    TableHandle sp = TableHandle.openKeyed("UserPref",splitName);
		    sp.activate();
		    if(sp.getRowCount() > 0) {
		    	sp.setRow(0);
		    	int w11, w12, w21, w22, w31, w32;
		    	w11 = sp.getCurrentInt("w11");
		    	w12 = sp.getCurrentInt("w12");
		        if(w11 > 0 && w12 > 0) {
		        	outerSavedWeights = new int[2];
		        	outerSavedWeights[0] = w11;
		        	outerSavedWeights[1] = w12;
		        }
		    	w21 = sp.getCurrentInt("w21");
		    	w22 = sp.getCurrentInt("w22");
		        if(w21 > 0 && w22 > 0) {
		        	innerSavedWeights = new int[2];
		        	innerSavedWeights[0] = w21;
		        	innerSavedWeights[1] = w22;
		        }
		    	w31 = sp.getCurrentInt("w31");
		    	w32 = sp.getCurrentInt("w32");
		        if(w31 > 0 && w32 > 0) {
		        	thirdSavedWeights = new int[2];
		        	thirdSavedWeights[0] = w31;
		        	thirdSavedWeights[1] = w32;
		        }
		    }
		    sp.close();
		}
		else {
			content.addListener(SWT.Resize,new GridSizeListener(this,hWeight,vWeight));
		}
	}
	
	private SashForm createSashForm(Composite parent, int type) {
		SashForm sashForm = new SashForm(parent,type);
		GridData gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		sashForm.setLayoutData(gridData);
		return sashForm;
	}
	
	public void addPanel(BasePanel panel, int hSpan, int vSpan) {
		Composite pane = panel.container;				
		GridData gridData = (GridData)pane.getLayoutData();
		if(gridData == null) {
			gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		}
		gridData.horizontalSpan = hSpan;
		gridData.verticalSpan = vSpan;
		pane.setLayoutData(gridData);
		
		if(firstPane == null) {
			panels[0] = panel;
			firstPane = pane;
			firstHSpan = hSpan;
			firstVSpan = vSpan;
		}
		else
		if(secondPane == null) {
			panels[1] = panel;
			secondPane = pane;			
			secondHSpan = hSpan;
			secondVSpan = vSpan;
			if(width < 0 && height < 0) {
				// Two 1x1 panes sit side by side in an inner sash. The outer vertical sash has
				// only one child here, so its weights are set when the third pane arrives, since
				// SashForm weights must match the number of children.
				if(firstHSpan == 1 && firstVSpan == 1
				&& secondHSpan == 1 && secondVSpan == 1) {				
					outerSash = createSashForm(content,SWT.VERTICAL);
					innerDefaultWeights = verticalWeights;
					innerSash = createSashForm(outerSash,SWT.HORIZONTAL);
					firstPane.setParent(innerSash);
					secondPane.setParent(innerSash);
					if(innerSavedWeights != null) {
						innerSash.setWeights(innerSavedWeights);
					}
					else {
						innerSash.setWeights(horizontalWeights);
					}
				}
				else
				if(firstHSpan == 2 && firstVSpan == 1
				&& secondHSpan == 2 && secondVSpan == 1) {
					outerSash = createSashForm(content,SWT.VERTICAL);
					firstPane.setParent(outerSash);
					secondPane.setParent(outerSash);
					if(outerSavedWeights != null) {
						outerSash.setWeights(outerSavedWeights);
					}
					else {
						outerSash.setWeights(verticalWeights);
					}
					content.layout();
				}
				else
				if(firstHSpan == 1 && firstVSpan == 2
				&& secondHSpan == 1 && secondVSpan == 2) {
					outerSash = createSashForm(content,SWT.HORIZONTAL);
					firstPane.setParent(outerSash);
					secondPane.setParent(outerSash);
					if(outerSavedWeights != null) {
						outerSash.setWeights(outerSavedWeights);
					}
					else {
						outerSash.setWeights(horizontalWeights);
					}
					content.layout();
				}
				else
				if(firstHSpan == 2 && firstVSpan == 1
				&& secondHSpan == 1 && secondVSpan == 1) {
					outerSash = createSashForm(content,SWT.VERTICAL);
					firstPane.setParent(outerSash);
					innerSash = createSashForm(outerSash,SWT.HORIZONTAL);
					secondPane.setParent(innerSash);
					if(outerSavedWeights != null) {
						outerSash.setWeights(outerSavedWeights);
					}
					else {
						outerSash.setWeights(verticalWeights);
					}
					innerDefaultWeights = horizontalWeights;
					content.layout();
				}
				else
				if(firstHSpan == 1 && firstVSpan == 2
				&& secondHSpan == 1 && secondVSpan == 1) {
					outerSash = createSashForm(content,SWT.HORIZONTAL);
					firstPane.setParent(outerSash);
					innerSash = createSashForm(outerSash,SWT.VERTICAL);
					secondPane.setParent(innerSash);
					if(outerSavedWeights != null) {
						outerSash.setWeights(outerSavedWeights);
					}
					else {
						outerSash.setWeights(horizontalWeights);
					}
					innerDefaultWeights = verticalWeights;
					content.layout();
				}
				else
				if(firstHSpan == 1 && firstVSpan == 1
				&& secondHSpan == 1 && secondVSpan == 2) {
					outerSash = createSashForm(content,SWT.HORIZONTAL);
					innerSash = createSashForm(outerSash,SWT.VERTICAL);
					firstPane.setParent(innerSash);
					secondPane.setParent(outerSash);
					if(outerSavedWeights != null) {
						outerSash.setWeights(outerSavedWeights);
					}
					else {
						outerSash.setWeights(horizontalWeights);
					}
					innerDefaultWeights = verticalWeights;
					content.layout();
				}
			}
		}
		else
		if(thirdPane == null) {
			panels[2] = panel;
			thirdPane = pane;
			// When the panes are in grid mode, the third and fourth panes stay in their grid
			// cells.
			if(width >= 0 || height >= 0) {
				return;
			}
			if(firstHSpan != 1 || firstVSpan != 1
			|| secondHSpan != 1 || secondVSpan != 1) {
				// Where an inner sash was built with one pane, the third pane becomes its second
				// child, so its weights can only be set now.
				thirdPane.setParent(innerSash);
				if(innerSavedWeights != null) {
					innerSash.setWeights(innerSavedWeights);
				}
				else {
					innerSash.setWeights(innerDefaultWeights);
				}
				content.layout();
			}
			else
			if(hSpan == 1 && vSpan == 1) {
				// The third sash is created before the outer weights are set so that the outer
				// sash has exactly two children.
				thirdSash = createSashForm(outerSash,SWT.HORIZONTAL);
				if(outerSavedWeights != null) {
					outerSash.setWeights(outerSavedWeights);
				}
				else {
					outerSash.setWeights(verticalWeights);
				}
				thirdPane.setParent(thirdSash);
			}
			else {
				// A third pane that is not 1x1 becomes a full-width row below the two side-by-side
				// panes.
				thirdPane.setParent(outerSash);
				if(outerSavedWeights != null) {
					outerSash.setWeights(outerSavedWeights);
				}
				else {
					outerSash.setWeights(verticalWeights);
				}
				content.layout();				
			}
		}
		else
		if(fourthPane == null) {
			panels[3] = panel;
			fourthPane = pane;
			if(width>=0 || height>=0) {
				return;
			}
			// The fourth pane joins the third sash beside the third pane.
			fourthPane.setParent(thirdSash);
			if(thirdSavedWeights != null) {
				thirdSash.setWeights(thirdSavedWeights);
			}
			else {
				thirdSash.setWeights(horizontalWeights);
			}
			content.layout();
		}
	}
		
	/**
	 * Returns 0 when the command is handled and -2 when it is not a split command or the panel has
	 * no name. "CmdWus" replaces the stored row with the current weights of each existing sash.
	 */
	public int handleCommand(String id) {
		if(id.equals("CmdWus") && name != null) {
		    TableHandle.discard("UserPref",name); 
			TableHandle sp = TableHandle.openKeyed("UserPref",name); 
		    sp.activate();
		    sp.appendRow();
		    sp.setRow(0);
			if(outerSash != null) {
				int weights[] = outerSash.getWeights();
				sp.setCurrentField("w11",Integer.toString(weights[0]));
				sp.setCurrentField("w12",Integer.toString(weights[1]));
			}
			if(innerSash != null) {
				int weights[] = innerSash.getWeights();
				sp.setCurrentField("w21",Integer.toString(weights[0]));
				sp.setCurrentField("w22",Integer.toString(weights[1]));
			}
			if(thirdSash != null) {
				int weights[] = thirdSash.getWeights();				
				sp.setCurrentField("w31",Integer.toString(weights[0]));
				sp.setCurrentField("w32",Integer.toString(weights[1]));
			}
		    sp.write();
		    sp.close();
		    platform.showMessage(ConfigBundle.getGuiConfig().getString("MsgUserPrefSave"),0);
		}
		else
		if(id.equals("CmdWur") && name != null) {
		    TableHandle.discard("UserPref",name); 
			// "CmdWur" deletes the stored row and restores the percentages. A horizontal sash gets
			// the horizontal pair, and a vertical sash the vertical pair.
			if(horizontalWeights != null) {
				horizontalWeights[0] = Math.abs(width);
				horizontalWeights[1] = 100 - horizontalWeights[0];
				verticalWeights[0] = Math.abs(height);
				verticalWeights[1] = 100 - verticalWeights[0];
			}
			if(outerSash != null) {
				if(outerSash.getOrientation() == SWT.HORIZONTAL) {
					outerSash.setWeights(horizontalWeights);
				}
				else {
					outerSash.setWeights(verticalWeights);
				}
			}
			if(innerSash != null) {
				if(innerSash.getOrientation() == SWT.HORIZONTAL) {
					innerSash.setWeights(horizontalWeights);
				}
				else {
					innerSash.setWeights(verticalWeights);
				}
			}
			if(thirdSash != null) {
				if(thirdSash.getOrientation() == SWT.HORIZONTAL) {
					thirdSash.setWeights(horizontalWeights);
				}
				else {
					thirdSash.setWeights(verticalWeights);
				}
			}
			content.layout();
			platform.showMessage(ConfigBundle.getGuiConfig().getString("MsgUserPrefReset"),0);
		}
		else {
			return -2;
		}
		return 0;	
	}

	static Composite getFirstPane(SplitPanel splitPanel) {
		return splitPanel.firstPane;
	}

	static Composite getSecondPane(SplitPanel splitPanel) {
		return splitPanel.secondPane;
	}

	static Composite getThirdPane(SplitPanel splitPanel) {
		return splitPanel.thirdPane;
	}

	static Composite getFourthPane(SplitPanel splitPanel) {
		return splitPanel.fourthPane;
	}

}
