/*
 * Unchecked exception that carries only a message; because it is final and package-private, only
 * code in this package can name or throw it.
 */
package cn.lorrolor.cockroach;

final class QuitCockroachException extends RuntimeException {
  public QuitCockroachException(String message) {
    super(message);
  }
}
