// Stand-in for the server's GeneratorSubject: the element version that a generator's finding is
// about, for one action.
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;

public record GeneratorSubject(IGeneratorActionMetadata actionMetadata, IdObjBranchVersion elementId) {

	public static GeneratorSubject createGeneratorSubject(IModelAPI modelAPI, IGeneratorActionMetadata actionMetadata,
			XmElementVersionPO owner) {
		return new GeneratorSubject(actionMetadata, owner.getId());
	}

}
