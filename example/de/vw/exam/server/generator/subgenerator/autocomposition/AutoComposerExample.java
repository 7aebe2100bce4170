/*
 * Runs the auto-composition sub-generator outside a container and prints what it does at each
 * step. The demo builds an in-memory ModelStore with one model configuration holding a LATEST, a
 * BASELINE and a non-versioned picker, plus a small call tree of flows and one baseline
 * composition. It then drives the bean in four steps: metadata, change-log entries, missions and
 * rebuildAll. The missions collected in step 2 are the input of step 3. setCallerContext has to
 * run before each mission so that the bean reads the model as that mission sees it. printResults
 * empties the store's inconsistency list after each print, so each step shows only its own
 * findings.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition;

import de.vw.exam.server.bo.modelling.modelapi.ModelStore;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO.ChangeKind;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.testdesign.XmAbstractFlowPO;
import de.vw.exam.server.data.design.po.testdesign.XmTestCompositionPO;
import de.vw.exam.server.data.design.po.types.IdSubGenerator;
import de.vw.exam.server.data.design.so.ad.ADActivityDiagramSO;
import de.vw.exam.server.data.design.so.ad.ADSubActivityRegionSO;
import de.vw.exam.server.data.design.so.ad.ADTestFlowNodeSO;
import de.vw.exam.server.data.design.so.common.CallIDUtil;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.data.design.so.cp.CPCompositionSO;
import de.vw.exam.server.data.design.so.cp.CpMeta;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.so.sd.SDReturnSO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.data.design.so.sd.SDTestFlowRefSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.base.api.local.ChangeLogEntryTriggerLocal;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector.ModelInconsistency;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.problem.AbstractProblemMetadata;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;
import de.vw.exam.server.shared.modelapi.util.callercontext.CallerContextExtended;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;

/**
 * Plays the part of the generator server: deploys the {@link AutoComposer} on an in-memory
 * {@link ModelStore} and runs every job that it offers on a small model.
 */
public class AutoComposerExample {

	/**
	 * Session passed to CallerContext.setCaller and to storeModelInconsistencies, so stored
	 * inconsistencies and the caller belong to one session.
	 */
	private static final String SESSION_ID = "example-session";

	/**
	 * Model name given to CallerContext.setCaller. In the tests, the name set on the caller is the
	 * name the trigger receives.
	 */
	private static final String MODEL_NAME = "ExampleModel";

	/**
	 * Domain of the LATEST picker. Elements added with this domain id belong to that picker's
	 * version.
	 */
	private static final Long LATEST_DOMAIN_ID = 1000L;

	/**
	 * Domain of the BASELINE picker. The baseline flows and their composition are added under it.
	 */
	private static final Long BASELINE_DOMAIN_ID = 2000L;

	/**
	 * Creates the bean and injects it as an EJB container would: the store for every API, the
	 * trigger, and a session context whose business object is the bean itself.
	 */
	public static AutoComposer deploy(ModelStore store, ChangeLogEntryTriggerLocal trigger)
			throws ReflectiveOperationException {
		// The bean is created with plain new, so every injected field starts out null until the
		// loop below sets it.
		AutoComposer bean = new AutoComposer();
		// The proxy answers only getBusinessObject, which returns this same bean, so calls the
		// bean makes through its own business object reach this instance. Any other SessionContext
		// method throws UnsupportedOperationException, so a bean that needs more from the context
		// fails loudly instead of getting null.
		Object sessionContext = Proxy.newProxyInstance(SessionContext.class.getClassLoader(),
				new Class<?>[] {SessionContext.class}, (proxy, method, args) -> {
					if (method.getName().equals("getBusinessObject")) {
						return bean;
					}
					throw new UnsupportedOperationException(method.getName());
				});
		// getDeclaredFields covers only fields declared in AutoComposer itself. Injection points
		// in superclasses are not set.
		for (Field field : AutoComposer.class.getDeclaredFields()) {
			Object value = null;
			if (field.isAnnotationPresent(EJB.class)) {
				// An @EJB field receives the trigger if its type accepts it, and otherwise the
				// store. Every other @EJB field type must therefore be one that ModelStore
				// implements; if not, field.set throws IllegalArgumentException.
				value = field.getType().isInstance(trigger) ? trigger : store;
			}
			else if (field.isAnnotationPresent(Resource.class)) {
				value = sessionContext;
			}
			// Fields with neither annotation keep their value.
			if (value != null) {
				// setAccessible is needed because container-injected fields are usually private,
				// and Field.set would otherwise throw IllegalAccessException.
				field.setAccessible(true);
				field.set(bean, value);
			}
		}
		return bean;
	}

	/**
	 * Adds a flow whose activity or sequence diagram calls the given flows in order, with local ids
	 * 1, 2, ..., and the relations of those calls.
	 */
	public static Long addFlow(ModelStore store, ElementKind kind, Long domainId, String name, boolean activity,
			Long... calledIds) {
		ADSubActivityRegionSO region = new ADSubActivityRegionSO();
		SDReturnSO returnStep = new SDReturnSO();
		// Local ids follow the position in calledIds, counted from 1. For example, three called
		// ids give the steps "1", "2" and "3".
		for (int i = 0; i < calledIds.length; i++) {
			String localId = String.valueOf(i + 1);
			// Only one diagram is built per flow. The activity flag decides whether the calls
			// become nodes of the activity region or flow refs of the sequence diagram's return
			// step.
			if (activity) {
				region.getSteps().add(new ADTestFlowNodeSO(localId, IdUtil.asXML(calledIds[i])));
			}
			else {
				returnStep.getSteps().add(new SDTestFlowRefSO(localId, IdUtil.asXML(calledIds[i])));
			}
		}
		// The uuid is "uuid-" plus the name. The tests show this uuid as the prefix of the call
		// ids in a generated composition, for example "uuid-M:1".
		XmAbstractFlowPO detail = activity ? new XmAbstractFlowPO("uuid-" + name, new ADActivityDiagramSO(region))
				: new XmAbstractFlowPO("uuid-" + name, new SDSequenceDiagramSO(returnStep));
		// The element has no parent. It is only after this that the id exists to serve as the
		// source of the call relations.
		Long id = store.addElement(kind, domainId, null, name, detail);
		// The FLOW_CALLS_FLOW relations mirror the diagram steps one per called id. The store
		// answers caller and callee questions from these relations, not from the diagram.
		for (Long calledId : calledIds) {
			store.addRelation(id, calledId, RelationKind.FLOW_CALLS_FLOW);
		}
		return id;
	}

	/**
	 * Adds a composition of the flow whose call tree is only the root call.
	 */
	public static Long addRootOnlyComposition(ModelStore store, Long domainId, Long flowId) {
		CPCallSO root = CpMeta.FACTORY.createCPCallSO();
		// The tree has the root call and nothing below it. A flow that calls anything therefore
		// differs from this composition, which is what the mismatch action looks for.
		root.setCallID(CallIDUtil.ROOT_CALL_ID);
		root.setTestFlowId(IdUtil.asXML(flowId));
		CPCompositionSO compositionSO = new CPCompositionSO();
		compositionSO.setRoot(root);
		XmTestCompositionPO composition = new XmTestCompositionPO();
		// SOGetterSetter writes the structured composition into the persistent object, the same
		// way the tests read it back.
		SOGetterSetter.setCompositionSO(null, composition, compositionSO);
		// The flow is the composition's parent, so findElementsByParentId(flowId,
		// TEST_COMPOSITION) finds it.
		return store.addElement(ElementKind.TEST_COMPOSITION, domainId, flowId, "Composition", composition);
	}

	/**
	 * Makes the model configuration, or else the version picker, that the mission names current.
	 */
	public static void setCallerContext(ModelStore store, XmMissionPO mission) {
		// A mission carries either a model configuration id or a version picker id. The
		// configuration wins when both are present.
		if (mission.getModelConfigurationId() != null) {
			CallerContext.setCaller(SESSION_ID, MODEL_NAME, mission.getModelConfigurationId());
			CallerContextExtended.setCurrentModelConfigurationByID(mission.getModelConfigurationId(), store, store);
		}
		else {
			// Without a configuration, the mission's picker replaces the current version pickers.
			// This leaves the caller context changed for whatever runs next.
			CallerContextExtended.replaceVersionPickersByID(mission.getVersionPickerId(), store);
		}
	}

	public static void main(String[] args) throws Exception {
		ModelStore store = new ModelStore();
		// The trigger prints the model name and the entry count that the bean reports.
		AutoComposer composer = deploy(store,
				(modelName, count) -> System.out.println("  trigger: model " + modelName + ", " + count + " entries"));

		// One configuration combining the LATEST, BASELINE and non-versioned pickers, mirroring
		// the test fixture.
		Long latestPicker = store.addVersionPicker(VersionPickerKind.LATEST, LATEST_DOMAIN_ID);
		Long baselinePicker = store.addVersionPicker(VersionPickerKind.BASELINE, BASELINE_DOMAIN_ID);
		Long modelConfig = store.addModelConfiguration(false, latestPicker, baselinePicker,
				store.addVersionPicker(VersionPickerKind.NON_VERSIONED, null));
		// Text detail stands in for the parameter set content. Only the relation to the fragment
		// matters below.
		Long parameterSet = store.addElement(ElementKind.PARAMETER_SET, LATEST_DOMAIN_ID, null, "Speeds", "speed=50");
		// Brake calls nothing and is parameterized by the parameter set. It is built as a sequence
		// diagram, while Main uses an activity diagram, so both diagram kinds appear in the tree.
		Long fragment = addFlow(store, ElementKind.LEGACY_TEST_FLOW, LATEST_DOMAIN_ID, "Brake", false);
		store.addRelation(fragment, parameterSet, RelationKind.FLOW_PARAMETERIZED_BY_PARAMETER_SET);
		// The call chain is Main → Drive → Brake, so a change to Brake reaches Main only through
		// Drive.
		Long outerFragment = addFlow(store, ElementKind.LEGACY_TEST_FLOW, LATEST_DOMAIN_ID, "Drive", false, fragment);
		Long mainFlow = addFlow(store, ElementKind.LEGACY_MAIN_TEST_FLOW, LATEST_DOMAIN_ID, "Main", true,
				outerFragment);
		// BaselineMain lives in the BASELINE domain but calls the LATEST-domain fragment directly.
		Long baselineMain = addFlow(store, ElementKind.LEGACY_MAIN_TEST_FLOW, BASELINE_DOMAIN_ID, "BaselineMain",
				true, fragment);
		// This root-only composition of BaselineMain is the one the mismatch action should find
		// out of date.
		addRootOnlyComposition(store, BASELINE_DOMAIN_ID, baselineMain);
		// NewMain has neither calls nor a composition, so it is the target of the
		// missing-composition check.
		Long newMain = addFlow(store, ElementKind.LEGACY_MAIN_TEST_FLOW, BASELINE_DOMAIN_ID, "NewMain", true);
		// The caller must be set before the metadata and change-log steps, because those run in
		// the current configuration.
		CallerContext.setCaller(SESSION_ID, MODEL_NAME, modelConfig);
		CallerContextExtended.setCurrentModelConfigurationByID(modelConfig, store, store);

		System.out.println("1. " + composer.getId() + " " + composer.getName() + " " + composer.getGlobalJNDIName());
		for (IGeneratorActionMetadata action : composer.getAllActionMetadata()) {
			System.out.println("  action " + action.getActionId() + ": " + action.getHeading());
		}
		for (IProblemMetadata problem : composer.getAllProblemMetadata()) {
			// Passing "{0}" and "{1}" as arguments prints each message template with its
			// placeholders visible.
			System.out.println("  problem " + problem.getMessageID() + ": "
					+ ((AbstractProblemMetadata) problem).getMessage("{0}", "{1}"));
		}

		System.out.println("2. change log entries");
		// Version feature 9 is the kind of change for which the tests expect an auto-compose
		// mission on calling main flows. Feature 3 gives none.
		ChangeLogEntrySO modify = new ChangeLogEntrySO(IdUtil.asXML(fragment), ElementKind.LEGACY_TEST_FLOW, null,
				IdUtil.asXML(latestPicker));
		modify.getChangedVersionFeatures().add(9);
		// A CREATE of a main flow under the BASELINE picker is expected to yield a
		// missing-composition mission, action 3.
		ChangeLogEntrySO create = new ChangeLogEntrySO(IdUtil.asXML(newMain), ElementKind.LEGACY_MAIN_TEST_FLOW, null,
				IdUtil.asXML(baselinePicker));
		List<XmMissionPO> missions = new ArrayList<>();
		// missions::add collects the emitted missions in order. Each entry may add zero or more.
		composer.processChangeLogEntry(new XmChangeLogEntryPO(ChangeKind.MODIFY, "alice", modify), missions::add);
		composer.processChangeLogEntry(new XmChangeLogEntryPO(ChangeKind.CREATE, "bob", create), missions::add);
		for (XmMissionPO mission : missions) {
			System.out.println("  mission: action " + mission.getActionId() + " on " + mission.getElementId() + " by "
					+ mission.getCausingUser() + " in model configuration " + mission.getModelConfigurationId()
					+ ", version picker " + mission.getVersionPickerId());
		}

		System.out.println("3. missions");
		for (XmMissionPO mission : missions) {
			// The caller context is switched to the mission's configuration or picker before the
			// mission runs.
			setCallerContext(store, mission);
			// A fresh collector per mission keeps one mission's findings out of the next.
			GenerationResultCollector collector = new GenerationResultCollector(store);
			System.out.println(" mission: action " + mission.getActionId() + " on " + mission.getElementId());
			try {
				composer.processMission(mission, collector);
				// storeModelInconsistencies sits inside the try. An aborted mission stores
				// nothing, and the loop goes on to the next mission.
				collector.storeModelInconsistencies(SESSION_ID);
			}
			catch (AbortActionException e) {
				System.out.println("  aborted: " + e.getMessage());
			}
			printResults(store, mainFlow, baselineMain, newMain);
		}

		System.out.println("4. rebuild all");
		// Each action is rebuilt over the whole model in the order mismatch, missing,
		// auto-compose, with results printed after each.
		for (AutoCompositionActionMetadata action : List.of(AutoCompositionActionMetadata.COMPOSITION_MODEL_MISMATCH,
				AutoCompositionActionMetadata.COMPOSITION_MISSING, AutoCompositionActionMetadata.AUTO_COMPOSE)) {
			System.out.println(" rebuild all: " + action.getHeading());
			// The configuration is restored before each rebuild, because a picker-based mission in
			// step 3 may have replaced the version pickers.
			CallerContextExtended.setCurrentModelConfigurationByID(modelConfig, store, store);
			// The sub-generator id pairs AUTO_COMPOSER's SUBGEN_ID with the action id. rebuildAll
			// uses it to choose which action to run.
			composer.rebuildAll(new IdSubGenerator(AutoComposer.SUBGEN_ID, action.getActionId()));
			printResults(store, mainFlow, baselineMain, newMain);
		}
	}

	/**
	 * Prints the compositions of the main flows, then the stored inconsistencies and forgets them.
	 */
	private static void printResults(ModelStore store, Long... mainFlowIds) {
		// The caller's hidden domain ids are emptied before listing. This keeps compositions from
		// any earlier mission's context from being left out.
		CallerContext.getHiddenDomainIds().clear();
		for (Long mainFlowId : mainFlowIds) {
			for (IElement element : store.findElementsByParentId(mainFlowId, ElementKind.TEST_COMPOSITION.getSingleton(),
					true).values()) {
				System.out.println("  composition " + element.getName() + " " + element.getId() + ":\n"
						+ ((XmTestCompositionPO) element.getDetail()).getCompositionsSerialized().stripTrailing()
								.replaceAll("(?m)^", "    "));
			}
		}
		for (ModelInconsistency inconsistency : store.getModelInconsistencies()) {
			System.out.println("  inconsistency on " + IdUtilPO.asPO(inconsistency.owner().elementId()) + " for "
					+ inconsistency.causingUser() + ": " + ((AbstractProblemMetadata) inconsistency.problemMetadata())
							.getMessage(inconsistency.properties().getMessageArgs().toArray()));
		}
		// The inconsistency list is cleared in place, so the next step prints only what it found
		// itself.
		store.getModelInconsistencies().clear();
	}

}
