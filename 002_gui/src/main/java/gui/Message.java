package gui;

/**
 * Declares a constructor that takes a single string and has an empty body.
 */
public class Message {
	
	public Message(String args) {
	}
}
