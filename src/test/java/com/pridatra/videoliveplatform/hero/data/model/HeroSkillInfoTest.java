package com.pridatra.videoliveplatform.hero.data.model;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The hero's skills and occupation as the server's answer gives them. */
public class HeroSkillInfoTest {

    /** A hero with no skills yet (the server's "skill" is null) keeps the occupation of the same answer. */
    @Test
    public void noSkillsKeepTheOccupation() {
        HeroSkillInfo info = new Gson().fromJson("{\"skill\":null,\"occupation\":{\"level\":3,"
                + "\"occupation_name\":\"Knight\"}}", HeroSkillInfo.class);
        assertEquals(0, info.skills.size());
        assertEquals(3, info.occupation.level);
        assertEquals("Knight", info.occupation.occupationName);
    }
}
