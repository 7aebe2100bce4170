/*
 * Builds each log constant's code from "SG", the sub-generator id and a four-digit number. A
 * constant given a start value opens a numbering block, and a constant without one continues from
 * its predecessor. Each constructor records its constant in a holder list so the next constant can
 * look it up.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition;

import de.vw.exam.server.shared.common.log.ILogCode;

import java.util.ArrayList;
import java.util.List;

public enum LogCode implements ILogCode {

  DBG(0),

  BASE_REBUILD_ALL(300),

  WARN_REBUILD_ALL_ERROR_AT_ELEMENT,

  ERR_REBUILD_ALL_INTERNAL;

  public final static String PREFIX = Helper.PREFIX;

  // enum statics are not yet initialized while the constants are built
  private static interface Helper {
    String PREFIX = "SG" + AutoComposer.SUBGEN_ID;
    List<LogCode> VALUES = new ArrayList<LogCode>(4);
  }

  private final String code;
  private final int startValue;
  private final int baseOrdinal;

  // continues the numbering of the preceding constant
  private LogCode() {
    // For example, WARN_REBUILD_ALL_ERROR_AT_ELEMENT has ordinal 2 and follows BASE_REBUILD_ALL
    // (start 300, base ordinal 1), giving 2 - 1 + 300 = 301; the first constant must pass a start
    // value.
    final LogCode predecessor = Helper.VALUES.get(ordinal() - 1);
    startValue = predecessor.startValue;
    baseOrdinal = predecessor.baseOrdinal;

    final int value = ordinal() - baseOrdinal + startValue;

    this.code = calculateInitialCode(value);
  }

  private LogCode(int startValue) {
    this.startValue = startValue;
    this.baseOrdinal = this.ordinal();

    this.code = calculateInitialCode(startValue);
  }

  private String calculateInitialCode(int value) {
    // Constants are built in ordinal order, so the list index of each entry equals its ordinal.
    Helper.VALUES.add(ordinal(), this);
    return Helper.PREFIX + String.format("%04d", value);
  }

  @Override
  public String code() {
    return code;
  }
}
