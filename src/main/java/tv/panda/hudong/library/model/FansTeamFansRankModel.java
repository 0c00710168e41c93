package tv.panda.hudong.library.model;

/**
 * The fans rank of an anchor's fans team, as the server sends it; nobody reads its fields yet.
 */
public class FansTeamFansRankModel {
}
