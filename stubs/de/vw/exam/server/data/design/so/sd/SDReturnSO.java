// Stand-in for the server's SDReturnSO: a step of a sequence diagram whose contents are the steps
// below it.
package de.vw.exam.server.data.design.so.sd;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class SDReturnSO extends MinimalEObjectImpl {

	private final EList<EObject> steps = new BasicEList<>();

	public EList<EObject> getSteps() {
		return steps;
	}

	@Override
	public EList<EObject> eContents() {
		return steps;
	}

}
