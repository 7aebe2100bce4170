// Stand-in for the server's ParameterizedTestFlowHelper: the parameter sets that a flow is
// parameterised by, read from its relations.
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.List;

public class ParameterizedTestFlowHelper {

	private final List<Long> parameterSetIds = new ArrayList<>();

	public ParameterizedTestFlowHelper(Long testFlowId, IModelAPI modelAPI) {
		for (XmElementRelationPO relation : modelAPI.findRelation(testFlowId, IdUtil.NULLID_PO,
				RelationKind.FLOW_PARAMETERIZED_BY_PARAMETER_SET)) {
			parameterSetIds.add(relation.getToElementId());
		}
	}

	public boolean isParameterizedBy(Long parameterSetId) {
		return parameterSetIds.contains(parameterSetId);
	}

	public boolean hasSingleParameterizeRelation() {
		return parameterSetIds.size() == 1;
	}

	public Long getSingleParameterizedById() {
		return parameterSetIds.get(0);
	}

}
