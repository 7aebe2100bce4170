// Stand-in for the server's IMissionCollector: takes the missions that a change log entry gives.
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;

public interface IMissionCollector {

	void add(XmMissionPO mission);

}
