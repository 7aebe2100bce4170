/*
 * Acts as the auto-composition sub-generator, a stateless session bean that turns change log
 * entries into missions, processes single missions and rebuilds every element of a check.
 * processChangeLogEntry passes each entry to an AutoComposerCLEProcessor, which feeds the mission
 * collector; entries made with the non-versioned picker are skipped. processMission and the
 * rebuild path both get a processor from getMissionProcessor, chosen by the action metadata. A
 * rebuild collects the ids from one processor, then calls the per-element rebuildAll through the
 * business object, sharing one GenerationResultCollector across all elements. After auto-compose
 * work the change log entry trigger fires with the number of elements handled.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition;

import de.vw.exam.server.bo.authorization.api.local.AuthorizationAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.ChangeModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.GeneratorModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.ModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.VersionConfigAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdSubGenerator;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.base.api.AbortException;
import de.vw.exam.server.generator.base.api.StandardSubGeneratorId;
import de.vw.exam.server.generator.base.api.local.ChangeLogEntryTriggerLocal;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.AbstractSubGenerator;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.IGenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.generator.subgenerator.api.ISubGenerator;
import de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata;
import de.vw.exam.server.generator.subgenerator.autocomposition.change.AutoComposerCLEProcessor;
import de.vw.exam.server.generator.subgenerator.autocomposition.mission.AbstractMissionProcessor;
import de.vw.exam.server.generator.subgenerator.autocomposition.mission.AutoComposeMissionProcessor;
import de.vw.exam.server.generator.subgenerator.autocomposition.mission.DeprecatedCompositionMissionProcessor;
import de.vw.exam.server.generator.subgenerator.autocomposition.mission.MissingCompositionMissionProc;
import de.vw.exam.server.shared.common.annotation.ExamInterceptors;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.em.CreateCurrentEntityManagerInterceptor;
import de.vw.exam.server.shared.common.exception.ServerInternalErrorException;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;
import de.vw.exam.server.shared.modelapi.util.SpecialElementIdGetter;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.eclipse.jdt.annotation.Checks;

@Stateless(name = "AutoComposer")
@Local(ISubGenerator.class)
@LocalBean
@EJB(name = AutoComposer.GLOBAL_JNDI_NAME, beanInterface = ISubGenerator.class)
public class AutoComposer extends AbstractSubGenerator {

  /**
   * The same value forms the prefix of every LogCode string, so changing it changes all log codes
   * of this sub-generator.
   */
  public final static short SUBGEN_ID = StandardSubGeneratorId.AUTO_COMPOSER.getShortValue();

  private static ExamLogger logger = ExamLogger.getLogger(AutoComposer.class);

  @EJB(lookup = "java:global/exam/ModelAPILocal")
  private ModelAPILocal modelAPI;

  @EJB(lookup = "java:global/exam/GeneratorModelAPILocal")
  private GeneratorModelAPILocal generatorModelAPI;

  @EJB(lookup = "java:global/exam/VersionConfigAPILocal")
  private VersionConfigAPILocal versionConfigAPI;

  @EJB(lookup = "java:global/exam/AuthorizationAPILocal")
  private AuthorizationAPILocal authorizationAPI;

  @EJB(lookup = "java:global/exam/ChangeModelAPILocal")
  private ChangeModelAPILocal changeModelAPI;

  @EJB(lookup = "java:global/exam/ChangeLogEntryTriggerLocal")
  private ChangeLogEntryTriggerLocal changeLogEntryTrigger;

  @Resource
  private SessionContext sessionContext;

  @Override
  @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
  public short getId() {
    return SUBGEN_ID;
  }

  @Override
  @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
  public String getName() {
    return getClass().getSimpleName();
  }

  public static final String GLOBAL_JNDI_NAME = "java:global/exam/SubGenerator/AutoComposer";

  @Override
  @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
  public String getGlobalJNDIName() {
    return GLOBAL_JNDI_NAME;
  }

  @Override
  public void processChangeLogEntry(XmChangeLogEntryPO changeLogEntry,
      IMissionCollector missionCollector) {

    ChangeLogEntrySO cleSO = SOGetterSetter.getChangeLogEntryPropertiesSO(changeLogEntry);

    // changes made with the non-versioned picker are ignored
    Long nonVersionedPickerId = SpecialElementIdGetter.getNonVersionedPickerId(getModelAPI());
    Long versionPickerId = IdUtil.asPO(cleSO.getVersionPickerId());
    // The call is made on the non-versioned picker id, so a null picker id from the entry fails
    // Long.equals and the entry is still processed.
    if (nonVersionedPickerId.equals(versionPickerId)) {
      return;
    }
    // A new processor is built for each entry and given the session id together with the model.
    new AutoComposerCLEProcessor(
        CallerContext.getSessionIdWithModel(),
        changeLogEntry,
        missionCollector,
        getModelAPI(),
        getVersionConfigAPI()).processChangeLogEntry();
  }

  @Override
  public void processMission(XmMissionPO mission,
      IGenerationResultCollector generationResultCollector)
      throws AbortActionException {

    AutoCompositionActionMetadata actionType =
        AutoCompositionActionMetadata.getActionMetadataByID(mission.getActionId());

    Long elementId = IdUtil.asPO(mission.getElementId());
    // Only the one id is requested; if the map has no entry for it, element stays null and the
    // mission is dropped without any processing.
    Map<Long, IElement> elements =
        getModelAPI().findElementsById(
            IdUtil.asPOList0(elementId),
            ElementKindUtil.AUTOCOMPOSER_KINDS,
            false);

    IElement element = elements.get(elementId);

    if (element != null && isMissionValid(mission, actionType, element)) {

      AbstractMissionProcessor missionProcessor =
          getMissionProcessor(actionType, generationResultCollector);
      missionProcessor.process(mission);

      // Only auto-compose missions fire the trigger, with a count of 1 because a single element
      // was handled; the action ids are compared, not the enum constants.
      if (actionType.getActionId() == AutoCompositionActionMetadata.AUTO_COMPOSE.getActionId()) {
        changeLogEntryTrigger.trigger(CallerContext.getCurrentModelName(), 1);
      }
    }
  }

  @Override
  public IGeneratorActionMetadata[] getAllActionMetadata() {
    return AutoCompositionActionMetadata.values();
  }

  @Override
  @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
  public IProblemMetadata[] getAllProblemMetadata() {
    return AutoCompositionActionMetadata.getAllProblemMetadata();
  }

  @Override
  public void rebuildAll(IdSubGenerator rebuildAllTask) throws AbortException {
    super.rebuildAllImpl(rebuildAllTask);
  }

  /**
   * Because of REQUIRES_NEW, each call starts its own transaction, but only when it comes through
   * the container proxy, as the loop in the protected rebuildAll does; a plain this-call would not
   * get a new transaction.
   */
  @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
  @ExamInterceptors(CreateCurrentEntityManagerInterceptor.class)
  public void rebuildAll(
      String sessionId,
      AutoCompositionActionMetadata actionMetadata,
      AbstractMissionProcessor missionProcessor,
      IdObjBranchVersion id,
      GenerationResultCollector genResultCollector) {

    IElement element =
        getVersionConfigAPI().findElementByIdVersion(sessionId, id,
            ElementKindUtil.AUTOCOMPOSER_KINDS, true);

    // The element may have been deleted after the ids were collected; it is logged at debug level
    // and skipped.
    if (element == null) {
      String msg =
          "Rebuild All ignores element with id %d in check \"%s\", as it doesn't exist any more.";
      logger.debug(LogCode.DBG, msg, IdUtilPO.asPO(id), actionMetadata.getHeading());
      return;
    }

    // Elements whose owner does not fit this action are skipped silently, so no inconsistencies
    // are stored for them.
    if (!isOwnerValid(element, actionMetadata)) {
      return;
    }

    try {

      // init runs before every element because the loop reuses one processor instance for all ids.
      missionProcessor.init();
      missionProcessor.process(element);

      // Inconsistencies are stored only when processing finishes; an AbortActionException skips
      // this step.
      genResultCollector.storeModelInconsistencies(sessionId);
    }
    catch (AbortActionException aae) {
      // an aborted action only skips this element
      return;
    }
    finally {
      // The collector is shared across the whole loop, so it is cleared on every exit path,
      // including aborts and runtime exceptions, before the next element starts.
      genResultCollector.cleanupModelInconsistency();
    }
  }

  @Override
  protected void rebuildAll(RebuildAllAction rebuildAllAction) throws AbortException {

    AutoCompositionActionMetadata acActionMetadata =
        (AutoCompositionActionMetadata) rebuildAllAction
            .getActionMetadata();

    // One collector and one processor are created per action and reused for every id below.
    GenerationResultCollector generationResultCollector =
        new GenerationResultCollector(getGeneratorModelAPI());

    AbstractMissionProcessor missionProcessor =
        getMissionProcessor(acActionMetadata, generationResultCollector);

    List<IdObjBranchVersion> ids = missionProcessor.getAllIdsToCheck();

    for (IdObjBranchVersion id : ids) {

      // Cancellation is checked between elements, so a rebuild stops only at an element boundary.
      rebuildAllAction.checkAborted();

      // called through the business object so that each element runs in its own transaction
      try {
        sessionContext.getBusinessObject(getClass())
            .rebuildAll(
                CallerContext.getSessionIdWithModel(),
                acActionMetadata,
                missionProcessor,
                id,
                generationResultCollector);
      }
      catch (Throwable e) {
        // Any failure is logged with the element id and rethrown, which ends the loop; elements
        // handled earlier keep their committed transactions.
        logger.warn(LogCode.WARN_REBUILD_ALL_ERROR_AT_ELEMENT, e,
            "Error seen at RebuildAll for Element %d", IdUtilPO.asPO(id));
        throw e;
      }
    }

    // The trigger fires once with the size of the id list, skipped elements included. For example,
    // 40 ids give a count of 40 even if 3 of those elements were deleted meanwhile.
    if (acActionMetadata == AutoCompositionActionMetadata.AUTO_COMPOSE) {
      changeLogEntryTrigger.trigger(Checks.requireNonNull(CallerContext.getCurrentModelName()),
          ids.size());
    }
  }

  /**
   * These getters fail fast when injection left a field null, instead of failing later inside a
   * processor.
   */
  protected ModelAPILocal getModelAPI() {
    return Checks.requireNonNull(modelAPI);
  }

  protected GeneratorModelAPILocal getGeneratorModelAPI() {
    return Checks.requireNonNull(generatorModelAPI);
  }

  protected VersionConfigAPILocal getVersionConfigAPI() {
    return Checks.requireNonNull(versionConfigAPI);
  }

  /**
   * Each call builds a new processor. The auto-compose processor gets the authorization and change
   * model APIs but not the result collector, which the other two processors receive.
   */
  private AbstractMissionProcessor getMissionProcessor(AutoCompositionActionMetadata actionMetaData,
      IGenerationResultCollector generationResultCollector) {

    AbstractMissionProcessor result;

    switch (actionMetaData) {
      case COMPOSITION_MISSING: {
        result = new MissingCompositionMissionProc(
            getModelAPI(),
            getVersionConfigAPI(),
            generationResultCollector,
            actionMetaData);
        break;
      }
      case COMPOSITION_MODEL_MISMATCH: {
        result = new DeprecatedCompositionMissionProcessor(
            getModelAPI(),
            getVersionConfigAPI(),
            generationResultCollector,
            actionMetaData);
        break;
      }
      case AUTO_COMPOSE: {
        result = new AutoComposeMissionProcessor(
            getModelAPI(),
            authorizationAPI,
            changeModelAPI,
            getGeneratorModelAPI(),
            getVersionConfigAPI());
        break;
      }
      // Reached only for a constant not listed above.
      default: {
        String msg = "Invalid action ID=%s in mission!";
        throw new ServerInternalErrorException(String.format(msg, actionMetaData
            .getActionMetadataID()), null, null);
      }
    }
    return result;
  }
}
