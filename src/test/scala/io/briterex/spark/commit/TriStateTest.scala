/*
 * Checks that never, onsuccess and always parse to TriState values needing action on no outcome,
 * on success only, or on both, and that unknown names throw.
 */
package io.briterex.spark.commit

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class TriStateTest {
  @Test def namesSayWhenToAct(): Unit = {
    val byName = Seq("never", "onsuccess", "always").map { name =>
      val v = TriState.withName(name)
      (v, v.needed(true), v.needed(false))
    }
    assertEquals(Seq((TriState.Never, false, false), (TriState.OnSuccess, true, false), (TriState.Always, true, true)),
      byName)
    assertThrows(classOf[NoSuchElementException], () => TriState.withName("sometimes"))
  }
}
