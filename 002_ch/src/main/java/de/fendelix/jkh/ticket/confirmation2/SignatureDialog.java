/*
 * Shows a signature field for the owner panel's record. On every show, afterShow locks the
 * signature and re-reads the owner's table handle. It unlocks the signature only when
 * SerAddAccepted in row 0 is empty, then sets the title as status text.
 */
package de.fendelix.jkh.ticket.confirmation2;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.SignatureItem;

public class SignatureDialog extends RecordPanel
{
    /**
     * Kept so that afterShow can fetch the owner's current table handle each time the panel is
     * shown.
     */
    private BasePanel parent;
    
    protected SignatureItem signature;
    
    //________________________________________________________________________
    /**
     * Constructor
     */    
    public SignatureDialog(FieldDescriptor	fieldDescriptor, BasePanel owner)
    {
        super(fieldDescriptor, owner, 0, 4);
        this.parent= owner;
        title= resources.getString("SerSigTitle");
        signature= new SignatureItem(this, resources, "SerSigSignature", 150);
    }
    
    //________________________________________________________________________
    /**
     * Leaves the field values as they are
     */    
    @Override
    public void beforeShow()
    {
    }

    //________________________________________________________________________
    /**
     * Signature is editable only while not yet accepted
     */    
    @Override
    public void afterShow()
    {
        // Locking first keeps the signature read-only when no handle exists or the record is
        // already accepted.
        signature.setEditable(false);
        // config is replaced by the parent's validator on every afterShow.
        config= parent.getTableHandle();
        
        if(config != null)
        {
            if(config.getField(0, "SerAddAccepted").length() == 0)
            {
                signature.setEditable(true);
            }
        }
        
        setStatusText(resources.getString("SerSigTitle"));
    }

	//________________________________________________________________________
    @Override
    public void beforeHide()
    {
    }

}
