/*
 * Checks that a lakefs path splits into repository (the authority), ref (the first segment) and an
 * optional key (the rest), and that changing the ref keeps everything else.
 */
package io.briterex.spark.commit

import org.apache.hadoop.fs.Path
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class PathUtilsTest {
  @Test def splitsRepoRefAndKey(): Unit = {
    val path = new Path("lakefs://repo1/main/a/b/c.parquet")
    assertEquals("repo1", PathUtils.repo(path))
    assertEquals("main", PathUtils.ref(path))
    assertEquals(Some("a/b/c.parquet"), PathUtils.key(path))
    assertEquals(None, PathUtils.key(new Path("lakefs://repo1/main")))
  }

  @Test def changeRefKeepsSchemeRepoAndKey(): Unit = {
    assertEquals(new Path("lakefs://repo1/dev/a/b/c.parquet"),
      PathUtils.changeRef(new Path("lakefs://repo1/main/a/b/c.parquet"), "dev"))
    // A path with no key still becomes a lakefs path on the new ref, and its key stays None.
    val root = PathUtils.changeRef(new Path("lakefs://repo1/main"), "dev")
    assertEquals(("lakefs", "repo1", "dev", None),
      (root.toUri.getScheme, PathUtils.repo(root), PathUtils.ref(root), PathUtils.key(root)))
  }
}
