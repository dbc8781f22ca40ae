package io.briterex.spark.commit

object TriState extends Enumeration {
  val Never = Value(0, "never")
  /**
   * The ids order the values OnSuccess, Never, Always. The names are what withName accepts.
   */
  val OnSuccess = Value(-1, "onsuccess")
  val Always = Value(1, "always")

  // Extended methods on the Enumeration value.  Add other conveniences if needed!
  protected case class TriStateDetails(val v: Value) {
    // needed returns true if we need to act in this tri-state given success or
    // non-success!
    def needed(success: Boolean): Boolean =
      v match {
        case Never     => false
        case OnSuccess => success
        case Always    => true
      }
  }
  implicit def valueToDetails(v: Value): TriStateDetails = TriStateDetails(v)
}
