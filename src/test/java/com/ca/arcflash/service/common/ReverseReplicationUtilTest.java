/*
 * Checks the ReverseReplicationUtil singleton, which names and marks reverse-replication copies of
 * backup nodes, matches them to their originals and merges their recovery points with the original
 * ones. A copy's folder carries an [RR] header before the node name. The short-name case shows
 * that an [RR] host name alone does not mark a node.
 */
package com.ca.arcflash.service.common;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;

public class ReverseReplicationUtilTest {
	private final ReverseReplicationUtil util = ReverseReplicationUtil.getInstance();

	@Test
	public void revNodePath() {
		// The header goes before the last folder name, and a trailing separator is dropped first.
		assertEquals("D:\\Path\\[RR]Node1", util.getRevNodePath("D:\\Path\\Node1"));
		assertEquals("D:\\Path\\[RR]Node1", util.getRevNodePath("D:\\Path\\Node1\\"));
		assertEquals("\\\\host\\share\\[RR]N", util.getRevNodePath("\\\\host\\share\\N"));
		// A path with no separator has no parent folder and yields the empty string.
		assertEquals("", util.getRevNodePath("D"));
	}

	@Test
	public void markSessList() {
		JRestorePoint[] points = { new JRestorePoint(), new JRestorePoint() };
		// Every point in the array is flagged, and a null array is accepted without error.
		util.MarkRevRepSessList(points);
		assertTrue(points[0].getIsRevRepSess() && points[1].getIsRevRepSess());
		util.MarkRevRepSessList(null);
	}

	private static RecoveryPoint rp(String name, long time) {
		RecoveryPoint p = new RecoveryPoint();
		p.setName(name);
		p.setTime(new Date(time));
		return p;
	}

	@Test
	public void mergeOldestFirstKeepingInputOrder() {
		// Points are merged oldest first: f at 1, b at 3, d at 4, then a, c and e at 5. Equal
		// times put org before rev and keep input order within each side, and the null entry is
		// dropped.
		RecoveryPoint[] org = { rp("a", 5), rp("b", 3), null, rp("c", 5) };
		RecoveryPoint[] rev = { rp("d", 4), rp("e", 5), rp("f", 1) };
		StringBuilder order = new StringBuilder();
		for (RecoveryPoint p : util.MergeOrgSessWithRevRepSess(org, rev))
			order.append(p.getName());
		assertEquals("fbdace", order.toString());
		assertEquals(0, util.MergeOrgSessWithRevRepSess(null, new RecoveryPoint[0]).length);
		// When one side is null or empty, the other array is returned as it is.
		assertSame(org, util.MergeOrgSessWithRevRepSess(org, null));
		assertSame(rev, util.MergeOrgSessWithRevRepSess(new RecoveryPoint[0], rev));
	}

	private static BackupD2D node(String dest, String uuid, String host) {
		BackupD2D n = new BackupD2D();
		n.setFullBackupDestination(dest);
		n.setClientUUID(uuid);
		n.setHostname(host);
		return n;
	}

	@Test
	public void markNodeAndMatchOriginal() {
		// The folder header is found regardless of case and despite the trailing separator.
		BackupD2D rr = node("D:\\Path\\[rr]Node1\\", "ABC", "[RR]Host1");
		util.MarkRevRepNode(rr);
		assertTrue(rr.isRevRep());
		BackupD2D org = node("D:\\Path\\Node1", "abc", "host1");
		org.setIsRevRep(true);
		// Marking also clears an earlier flag when the folder has no header.
		util.MarkRevRepNode(org);
		assertFalse(org.isRevRep());
		BackupD2D shortName = node("\\\\h\\s\\[R", "abc", "[RR]");
		util.MarkRevRepNode(shortName);
		assertFalse(shortName.isRevRep());

		// A copy matches its original when the client UUIDs agree ignoring case and the host names
		// agree ignoring case once [RR] is stripped; a differing UUID or host breaks the match.
		assertTrue(util.isSameNodeRevRepAndOriginal(rr, org));
		assertFalse(util.isSameNodeRevRepAndOriginal(rr, node("D:\\P\\N", "abd", "host1")));
		assertFalse(util.isSameNodeRevRepAndOriginal(rr, node("D:\\P\\N", "abc", "host2")));
		// a bare header is not stripped
		assertFalse(util.isSameNodeRevRepAndOriginal(shortName, node("D:\\P\\N", "abc", "")));
	}
}
