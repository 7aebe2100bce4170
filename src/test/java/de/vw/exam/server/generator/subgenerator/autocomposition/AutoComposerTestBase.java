/*
 * Shared fixture for the auto-composer tests. Before each test it builds a fresh store, deploys
 * the bean through AutoComposerExample.deploy, and makes one model configuration with LATEST,
 * BASELINE and non-versioned pickers current. The trigger records each call as "model:count" in
 * triggers. The helpers build flows as activity diagrams and run missions as the server does, in
 * the caller's configuration with the collector stored afterwards. They turn change-log entries
 * into "action:element" strings and read back compositions, calls and inconsistencies in forms
 * that are easy to assert on.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.server.bo.modelling.modelapi.ModelStore;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO.ChangeKind;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.testdesign.XmAbstractFlowPO;
import de.vw.exam.server.data.design.po.testdesign.XmTestCompositionPO;
import de.vw.exam.server.data.design.po.types.IdSubGenerator;
import de.vw.exam.server.data.design.so.ad.ADActivityDiagramSO;
import de.vw.exam.server.data.design.so.ad.ADTestFlowNodeSO;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector.ModelInconsistency;
import de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.modelapi.util.callercontext.CallerContextExtended;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

/**
 * Deploys the AutoComposer on a new store holding one model configuration with a LATEST, a
 * BASELINE and the non-versioned picker, and makes it the caller's.
 */
abstract class AutoComposerTestBase {

	/**
	 * Domain id of the LATEST picker.
	 */
	static final Long LATEST = 1000L;

	/**
	 * Domain id of the BASELINE picker.
	 */
	static final Long BASELINE = 2000L;

	/**
	 * MAIN and FRAGMENT are short names for the two flow kinds the tests build.
	 */
	static final ElementKind MAIN = ElementKind.LEGACY_MAIN_TEST_FLOW;

	static final ElementKind FRAGMENT = ElementKind.LEGACY_TEST_FLOW;

	final ModelStore store = new ModelStore();

	/**
	 * Each trigger call appended as "model name:count", for example "TestModel:1".
	 */
	final List<String> triggers = new ArrayList<>();

	AutoComposer composer;

	Long latestPicker;

	Long baselinePicker;

	Long nonVersionedPicker;

	Long modelConfig;

	@BeforeEach
	void deploy() throws ReflectiveOperationException {
		composer = AutoComposerExample.deploy(store, (modelName, count) -> triggers.add(modelName + ":" + count));
		latestPicker = store.addVersionPicker(VersionPickerKind.LATEST, LATEST);
		baselinePicker = store.addVersionPicker(VersionPickerKind.BASELINE, BASELINE);
		nonVersionedPicker = store.addVersionPicker(VersionPickerKind.NON_VERSIONED, null);
		modelConfig = store.addModelConfiguration(false, latestPicker, baselinePicker, nonVersionedPicker);
		CallerContext.setCaller("test-session", "TestModel", modelConfig);
		CallerContextExtended.setCurrentModelConfigurationByID(modelConfig, store, store);
	}

	/**
	 * Always builds an activity diagram, which addCall relies on when it casts the diagram.
	 */
	Long flow(ElementKind kind, Long domainId, String name, Long... calledIds) {
		return AutoComposerExample.addFlow(store, kind, domainId, name, true, calledIds);
	}

	/**
	 * Adds one more call to the activity diagram of the flow.
	 */
	void addCall(Long flowId, Long calledId) {
		// Appends a node with the fixed local id "9" to the flow's activity region only. It adds
		// no FLOW_CALLS_FLOW relation, so a test that needs the relation adds it itself, as
		// callCycleEnds does.
		XmAbstractFlowPO flow = (XmAbstractFlowPO) store.getElementById(flowId).getDetail();
		((ADActivityDiagramSO) flow.getDiagram()).getRoot().getSteps().add(new ADTestFlowNodeSO("9", xml(calledId)));
	}

	/**
	 * Parameter set in the LATEST domain. Its text detail is not read by the tests.
	 */
	Long parameterSet() {
		return store.addElement(ElementKind.PARAMETER_SET, LATEST, null, "P", "values");
	}

	static String xml(Long id) {
		return IdUtil.asXML(id);
	}

	/**
	 * Runs the mission as the server does, in the caller's model configuration, and stores what it
	 * found.
	 */
	void run(AutoCompositionActionMetadata action, Long elementId, String user) throws AbortActionException {
		// The element is null for ids the store does not hold. The mission then has a null element
		// kind, which lets tests run missions on missing ids such as 999.
		IElement element = store.findElementsById(IdUtil.asPOList0(elementId), null, false).get(elementId);
		// The mission names the fixture's configuration and no picker, so setCallerContext would
		// take the configuration branch.
		XmMissionPO mission = new XmMissionPO(action.getActionId(), elementId,
				element == null ? null : element.getElementKind(), user, modelConfig, null);
		GenerationResultCollector collector = new GenerationResultCollector(store);
		// If processMission throws, storeModelInconsistencies is skipped and the exception reaches
		// the test.
		composer.processMission(mission, collector);
		collector.storeModelInconsistencies("test-session");
	}

	void rebuildAll(AutoCompositionActionMetadata action) throws Exception {
		composer.rebuildAll(new IdSubGenerator(AutoComposer.SUBGEN_ID, action.getActionId()));
	}

	/**
	 * @return the missions of the entry, each as "action id:element id".
	 */
	List<String> entry(ChangeKind kind, String user, ElementKind elementKind, Long elementId, Long parentId,
			Long pickerId, Integer... versionFeatures) {
		// Builds the entry with ids converted to their XML form, as the bean receives them.
		ChangeLogEntrySO so = new ChangeLogEntrySO(xml(elementId), elementKind, xml(parentId), xml(pickerId));
		so.getChangedVersionFeatures().addAll(List.of(versionFeatures));
		List<XmMissionPO> missions = new ArrayList<>();
		// The sink collects missions in emission order, so the returned list checks both content
		// and order.
		composer.processChangeLogEntry(new XmChangeLogEntryPO(kind, user, so), missions::add);
		List<String> result = new ArrayList<>();
		for (XmMissionPO mission : missions) {
			result.add(mission.getActionId() + ":" + mission.getElementId());
		}
		return result;
	}

	Collection<IElement> compositions(Long flowId) {
		return store.findElementsByParentId(flowId, ElementKind.TEST_COMPOSITION.getSingleton(), true).values();
	}

	IElement composition(Long flowId) {
		Collection<IElement> compositions = compositions(flowId);
		// Fails the test unless exactly one composition hangs under the flow.
		assertEquals(1, compositions.size());
		return compositions.iterator().next();
	}

	CPCallSO root(Long flowId) {
		// Reads the structured tree back out of the single composition of the flow.
		return SOGetterSetter.getCompositionSO(null, (XmTestCompositionPO) composition(flowId).getDetail()).getRoot();
	}

	/**
	 * @return the calls below the given one, each as "call id flow id parameter set id".
	 */
	static List<String> calls(CPCallSO call) {
		List<String> result = new ArrayList<>();
		for (CPCallSO called : call.getCalled()) {
			// A call without a parameter set prints "null" as its third part.
			result.add(called.getCallID() + " " + called.getTestFlowId() + " " + called.getParameterSetId());
		}
		return result;
	}

	ModelInconsistency singleInconsistency() {
		// Fails unless exactly one inconsistency is stored.
		assertEquals(1, store.getModelInconsistencies().size());
		return store.getModelInconsistencies().get(0);
	}

	static List<String> args(ModelInconsistency inconsistency) {
		List<String> result = new ArrayList<>();
		// Message arguments turned to strings, in order.
		inconsistency.properties().getMessageArgs().forEach(arg -> result.add(arg.toString()));
		return result;
	}

}
