/*
 * Entity with four string fields and one int, stored in table PINFO, with value-based equals,
 * hashCode and toString over all five fields. Two nulls in the same field count as equal.
 */
package com.ralvatra.base;

public class PInfoEntity extends TableEntity {
    private String t;
    private String u;
    private String d;
    private String p;
    private int i;

    /**
     * equals requires canEqual on both sides, so a subclass that overrides canEqual to accept only
     * its own type stays unequal to a plain PInfoEntity in both directions.
     */
    public boolean canEqual(Object other) {
        return other instanceof PInfoEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PInfoEntity)) {
            return false;
        }
        PInfoEntity other = (PInfoEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String thisT = getT();
        String otherT = other.getT();
        if (thisT == null ? otherT != null : !thisT.equals(otherT)) {
            return false;
        }
        String thisU = getU();
        String otherU = other.getU();
        if (thisU == null ? otherU != null : !thisU.equals(otherU)) {
            return false;
        }
        String thisD = getD();
        String otherD = other.getD();
        if (thisD == null ? otherD != null : !thisD.equals(otherD)) {
            return false;
        }
        String thisP = getP();
        String otherP = other.getP();
        if (thisP == null ? otherP != null : !thisP.equals(otherP)) {
            return false;
        }
        return getI() == other.getI();
    }

    public String getD() {
        return d;
    }

    public int getI() {
        return i;
    }

    public String getP() {
        return p;
    }

    public String getT() {
        return t;
    }

    @Override
    public String getTableName() {
        return "PINFO";
    }

    public String getU() {
        return u;
    }

    @Override
    public int hashCode() {
        // Starting from 1, each field folds in as result * 59 + fieldHash, with null counted as 0;
        // with every field null and i = 0 this yields 59^5 = 714924299, and int overflow wraps
        // silently.
        final int prime = 59;
        int result = 1;
        String thisT = getT();
        result = result * prime + (thisT == null ? 0 : thisT.hashCode());
        String thisU = getU();
        result = result * prime + (thisU == null ? 0 : thisU.hashCode());
        String thisD = getD();
        result = result * prime + (thisD == null ? 0 : thisD.hashCode());
        String thisP = getP();
        result = result * prime + (thisP == null ? 0 : thisP.hashCode());
        return result * prime + getI();
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setU(String u) {
        this.u = u;
    }

    @Override
    public String toString() {
        // Unset strings print as "null".
        return "PInfoEntity(t=" + getT() + ", u=" + getU() + ", d=" + getD() + ", p=" + getP() + ", i=" + getI() + ")";
    }
}
