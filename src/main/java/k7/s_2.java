package k7;

import i7.k0_2;
import i7.l1_2;

abstract class s_2 extends l1_2 implements k0_2 {
}
