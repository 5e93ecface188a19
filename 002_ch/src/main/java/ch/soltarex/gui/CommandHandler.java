/*
 * Declares the single callback through which panels receive a command id and return an int result.
 */
package ch.soltarex.gui;

//=============================================================================
public interface CommandHandler {
  public int handleCommand(String id);
}
//=============================================================================
