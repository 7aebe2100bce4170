// Stand-in for the server's IElementVersionPO: a persisted object of one element version.
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;

public interface IElementVersionPO {

	IdObjBranchVersion getId();

}
