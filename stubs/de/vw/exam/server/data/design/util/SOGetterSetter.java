// Stand-in for the server's SOGetterSetter: reads and writes the data objects that persisted
// objects hold.
package de.vw.exam.server.data.design.util;

import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.testdesign.XmAbstractFlowPO;
import de.vw.exam.server.data.design.po.testdesign.XmTestCompositionPO;
import de.vw.exam.server.data.design.so.ad.ADActivityDiagramSO;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.data.design.so.cp.CPCompositionSO;
import de.vw.exam.server.data.design.so.cp.CpMeta;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.so.gen.MissionSO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.data.design.so.vc.VersionConfigPropertiesSO;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.exception.ServerInternalErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * A composition's call tree is kept as text, one call a line: as many spaces as the call's depth,
 * then call id, flow id and parameter set id (empty for none), separated by tabs.
 */
public final class SOGetterSetter {

	private SOGetterSetter() {
	}

	public static ChangeLogEntrySO getChangeLogEntryPropertiesSO(XmChangeLogEntryPO changeLogEntry) {
		return changeLogEntry.getProperties();
	}

	public static VersionConfigPropertiesSO getVersionConfigPropertiesSO(XmVersionConfigPO versionConfig) {
		return versionConfig.getProperties();
	}

	public static MissionSO getMissionPropertiesSO(XmMissionPO mission) {
		return mission.getProperties();
	}

	public static ADActivityDiagramSO getActivityDiagramSO(IFullNameFetcher fullName, XmAbstractFlowPO flow) {
		return (ADActivityDiagramSO) flow.getDiagram();
	}

	public static SDSequenceDiagramSO getSequenceDiagramSO(IFullNameFetcher fullName, XmAbstractFlowPO flow) {
		return (SDSequenceDiagramSO) flow.getDiagram();
	}

	/**
	 * @return a new call tree read from the composition's text; its root is null when the text is.
	 */
	public static CPCompositionSO getCompositionSO(IFullNameFetcher fullName, XmTestCompositionPO composition) {
		CPCompositionSO result = new CPCompositionSO();
		String text = composition.getCompositionsSerialized();
		if (text == null) {
			return result;
		}
		List<CPCallSO> path = new ArrayList<>();
		for (String line : text.split("\n")) {
			int depth = 0;
			while (depth < line.length() && line.charAt(depth) == ' ') {
				depth++;
			}
			String[] fields = line.substring(depth).split("\t", -1);
			if (fields.length != 3 || depth > path.size() || (depth == 0 && result.getRoot() != null)) {
				throw new ServerInternalErrorException("Unreadable call tree: " + line, null, fullName.getFullName());
			}
			CPCallSO call = CpMeta.FACTORY.createCPCallSO();
			call.setCallID(fields[0]);
			call.setTestFlowId(fields[1]);
			call.setParameterSetId(fields[2].isEmpty() ? null : fields[2]);
			if (depth == 0) {
				result.setRoot(call);
			}
			else {
				path.get(depth - 1).getCalled().add(call);
			}
			path.subList(depth, path.size()).clear();
			path.add(call);
		}
		return result;
	}

	public static void setCompositionSO(IFullNameFetcher fullName, XmTestCompositionPO composition,
			CPCompositionSO compositionSO) {
		if (compositionSO.getRoot() == null) {
			composition.setCompositionsSerialized(null);
			return;
		}
		StringBuilder text = new StringBuilder();
		write(compositionSO.getRoot(), 0, text);
		composition.setCompositionsSerialized(text.toString());
	}

	private static void write(CPCallSO call, int depth, StringBuilder text) {
		String parameterSetId = call.getParameterSetId();
		text.append(" ".repeat(depth)).append(call.getCallID()).append('\t').append(call.getTestFlowId())
				.append('\t').append(parameterSetId == null ? "" : parameterSetId).append('\n');
		for (CPCallSO called : call.getCalled()) {
			write(called, depth + 1, text);
		}
	}

}
