// Stand-in for the server's AbstractSubGenerator: the base of the sub-generators, running rebuilds
// and checking owners and missions.
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.types.IdSubGenerator;
import de.vw.exam.server.generator.base.api.AbortException;

public abstract class AbstractSubGenerator implements ISubGenerator {

	/**
	 * A rebuild of all elements for one action.
	 */
	public static class RebuildAllAction {

		private final IGeneratorActionMetadata actionMetadata;

		public RebuildAllAction(IGeneratorActionMetadata actionMetadata) {
			this.actionMetadata = actionMetadata;
		}

		public IGeneratorActionMetadata getActionMetadata() {
			return actionMetadata;
		}

		/**
		 * @throws AbortException once the running thread is interrupted.
		 */
		public void checkAborted() throws AbortException {
			if (Thread.currentThread().isInterrupted()) {
				throw new AbortException("Rebuild all of " + actionMetadata.getHeading() + " was interrupted.");
			}
		}

	}

	protected abstract void rebuildAll(RebuildAllAction rebuildAllAction) throws AbortException;

	/**
	 * Rebuilds all for the action whose id the task names.
	 */
	protected void rebuildAllImpl(IdSubGenerator task) throws AbortException {
		for (IGeneratorActionMetadata action : getAllActionMetadata()) {
			if (action.getActionId() == task.getActionId()) {
				rebuildAll(new RebuildAllAction(action));
				return;
			}
		}
		throw new IllegalArgumentException("No action with id " + task.getActionId());
	}

	protected boolean isOwnerValid(IElement owner, IGeneratorActionMetadata action) {
		return owner.hasVersion() || action.isToIncludeNonVersioned();
	}

	protected boolean isMissionValid(XmMissionPO mission, IGeneratorActionMetadata action, IElement owner) {
		return action != null && isOwnerValid(owner, action);
	}

}
