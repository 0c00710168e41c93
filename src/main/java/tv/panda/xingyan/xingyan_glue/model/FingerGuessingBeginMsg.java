/*
 * Start message for a finger-guessing round between a host and a player, linked by the xid string.
 * Both sides share the same shape: result, pick, rid and user display fields, all strings. The two
 * nested classes are non-static inner classes, so each instance belongs to an enclosing message.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class FingerGuessingBeginMsg {
	/**
	 * host:{"ret":"result_win","pick":"scissors","rid":"656","userName":"nickName"},
	 * player:{"ret":"result_fail","pick":"scissors","rid":"118869","userName":"测试","avatar":"","levelicon":"","userlevel":"1"}
	 * xid: "4cdbf36a-d4b8-4744-a1da-da56817b7600"
	 */
	public FingerGuessingBeginMsgDataHost host;
	public FingerGuessingBeginMsgDataPlayer player;
	public String xid;


	public class FingerGuessingBeginMsgDataHost {
		/**
		 * ret : result_win
		 * pick : scissors
		 * rid : 656
		 * userName : nickName
		 */
		public String ret;
		public String pick;
		public String rid;
		/**
		 * The sample above gives the host a userName but no nickName, so code should not rely on
		 * both being set.
		 */
		public String nickName;
		public String avatar;
		public String levelicon;
		public String userlevel;
		public String userName;
	}

	public class FingerGuessingBeginMsgDataPlayer {

		/**
		 * ret : result_fail
		 * pick : scissors
		 * rid : 118869
		 * userName : 测试
		 * avatar :
		 * levelicon :
		 * userlevel : 1
		 */

		public String ret;
		public String pick;
		public String rid;
		public String userName;
		public String nickName;
		public String avatar;
		public String levelicon;
		public String userlevel;
	}
}
