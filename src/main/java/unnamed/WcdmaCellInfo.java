/*
 * Cell record that adds lac, cid, psc and uarfcn to AmapCell; copy and clone produce a separate
 * instance with the same two flags and field values.
 */
package unnamed;

public final class WcdmaCellInfo extends AmapCell {
  public int lac = 0;
  public int cid = 0;
  public int psc = Integer.MAX_VALUE;
  public int uarfcn = Integer.MAX_VALUE;

  public WcdmaCellInfo(boolean b,boolean b2) {
      super(b,b2);
  }
  
  @Override
  public final AmapCell copy() {
    WcdmaCellInfo cellWcdma = new WcdmaCellInfo(firstFlag,secondFlag);
    cellWcdma.copyFrom(this);
    cellWcdma.lac = lac;
    cellWcdma.cid = cid;
    cellWcdma.psc = psc;
    cellWcdma.uarfcn = uarfcn;
    return cellWcdma;
  }

  /**
   * Returns copy(), so it never throws CloneNotSupportedException despite the signature.
   */
  @Override
  public final Object clone() throws CloneNotSupportedException {
    return copy();
  }

  @Override
  public final String toString() {
    return "AmapCellWcdma{" + "lac=" + this.lac + ", cid=" + this.cid + ", psc=" + this.psc + ", uarfcn=" + this.uarfcn + '}' + super.toString();
  }
}
