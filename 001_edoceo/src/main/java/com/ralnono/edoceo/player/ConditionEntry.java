/*
 * Holds one condition record, an integer PID, an integer hash ID and a data string, all set once
 * by the constructor and only read back.
 */
package com.ralnono.edoceo.player;

public class ConditionEntry {
	private int _pid;
	private int _hashID;
	private String _data;
	
	public ConditionEntry(int pid, int hashID, String data) {
		_pid = pid;
		_hashID = hashID;
		_data = data;
	}
	public int getPID() {
		return _pid;
	}
	
	public int getHashID() {
		return _hashID;
	}
	
	public String getData() {
		return _data;
	}
}
