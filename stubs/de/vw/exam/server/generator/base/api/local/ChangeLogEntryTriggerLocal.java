// Stand-in for the server's ChangeLogEntryTriggerLocal: tells the generator server that a model
// has new change log entries to process.
package de.vw.exam.server.generator.base.api.local;

public interface ChangeLogEntryTriggerLocal {

	void trigger(String modelName, int count);

}
