/*
 * Wraps any throwable in a platform exception that always carries the generic system-error code.
 */
package kd.fi.fr.exception;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class BOSException extends KDException {

  private static final long serialVersionUID = 8773464936183269310L;

  public BOSException(Throwable cause) {
    super(cause, BosErrorCode.systemError);
  }
}
