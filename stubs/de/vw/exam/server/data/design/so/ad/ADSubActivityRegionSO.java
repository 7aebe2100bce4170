// Stand-in for the server's ADSubActivityRegionSO: a region of an activity diagram; its contents
// are its steps, nested regions among them.
package de.vw.exam.server.data.design.so.ad;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class ADSubActivityRegionSO extends MinimalEObjectImpl {

	private final EList<EObject> steps = new BasicEList<>();

	public EList<EObject> getSteps() {
		return steps;
	}

	@Override
	public EList<EObject> eContents() {
		return steps;
	}

}
