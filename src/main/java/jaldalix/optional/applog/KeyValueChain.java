/*
 * Resolves device identifiers through a singly linked chain of stores, where each link reads and
 * writes values by key through its abstract getValue, getValues, putValue and putValues. Each
 * resolveX method wraps one key (sim_serial_number, openudid, clientudid, serial_number, udid,
 * udid_list or device_id) in a ChainAgent. The agent supplies load, validity, equality and save,
 * plus a merge step that calls the same resolveX on the next link. The generic resolve walks from
 * this link to the tail: a valid stored value at an earlier link replaces an invalid incoming one,
 * links save the resolved value when it differs from what they held, and the tail falls back to
 * the load argument when nothing valid exists. setHandler and log also travel down the next links,
 * and most concrete methods first offer their arguments to PatchProxy.proxy and return its result
 * instead when that is non-null.
 */
package jaldalix.optional.applog;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.applog.util.SensitiveUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 关键 ID 责任链
 * */
public abstract class KeyValueChain {
    /**
     * Passed as the redirect argument to PatchProxy.proxy by this class's own methods; each
     * anonymous agent declares a separate static field of the same name for its own calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Following link; null marks the tail, where resolve stops handing off and may use the load
     * fallback. The links must form a finite list ending in null, because log, setHandler and
     * resolve all recurse along it.
     */
    public KeyValueChain next;
    /**
     * Stored on each link by setHandler; no code in this class reads it.
     */
    public Handler handler;

    /**
     * 传递给链中的下一个实现类
     * */
    public void log(String json) {
        // A non-null hook result replaces the whole body, so the message is then not forwarded to
        // the rest of the chain.
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, "656ad23e43a3c37e7d01afb1689963a1") != null) {
            return;
        }
        // The base link does nothing with the message except forward it, so a subclass that
        // overrides log has to call super.log for later links to receive it.
        KeyValueChain next = this.next;
        if (next != null) {
            next.log(json);
        }
    }

    /**
     * 主要逻辑实现方法，依次调用不同的 KeyValueChain 实现类做业务处理
     * */
    public final <T> T resolve(T json, T load, ChainAgent<T> agent) {
        // A hook result short-circuits the whole resolution, so no link then loads or saves
        // anything.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, load, agent}, this, changeQuickRedirect, false, "99816a1afea30de5dc8b62d1ebc1f840");
        if (proxy != null) {
            return (T) proxy.result;
        }
        if (agent == null) {
            throw new IllegalArgumentException("agent == null");
        }
        // Only read in the tail branch; it stays true unless the load fallback is taken and then
        // tested.
        boolean checkSelf = true;
        KeyValueChain next = this.next;
        // Value this link already holds under the agent's key, read up front so later steps can
        // fall back to it and skip saves that would not change it.
        T old = agent.load();
        boolean jsonValid = agent.isValid(json);
        boolean oldValid = agent.isValid(old);
        // An invalid incoming value gives way to this link's valid stored value, e.g. json "" with
        // stored "A" continues as "A". jsonValid still describes the original input, which matters
        // for the tail's save test below.
        if (!jsonValid && oldValid) {
            json = old;
        }
        // Non-tail link: merge runs the same resolveX on next with the possibly replaced json and
        // the untouched load, so the deepest link decides the value and each link on the way back
        // saves it if it differs. Example with head storing "A", tail storing nothing, json "" and
        // load "L": head turns json into "A", the tail saves "A" and returns it, and head finds it
        // equal to "A" and skips its own save.
        if (next != null) {
            T merge = agent.merge(json, load, next);
            // Uses the agent's own equality, so for SIM arrays a reordering of the stored entries
            // counts as unchanged and is not rewritten.
            if (!agent.isSame(merge, old)) {
                agent.save(merge);
            }
            return merge;
        }
        boolean invalid = false;
        // Tail with neither a valid input nor a valid stored value: switch to the caller's
        // fallback load.
        if (!jsonValid && !oldValid) {
            invalid = true;
            json = load;
        }
        // Validity is rechecked only for the fallback. On every other path invalid is false, so
        // the first half of the save test below cannot fire whatever checkSelf holds.
        if (invalid) {
            checkSelf = agent.isValid(json);
        }
        // Save when the fallback is valid, or when the original input was valid and differs from
        // the stored value. An invalid input replaced by a valid stored value passes neither test
        // and is returned without a save. Examples: json "B" with stored "A" saves "B"; json null,
        // stored null and load "L" saves "L"; load null then saves nothing.
        if ((checkSelf && invalid) || (jsonValid && !agent.isSame(json, old))) {
            agent.save(json);
        }
        // The result can still be invalid when input, stored value and load all are; the caller
        // then gets load back unchanged.
        return json;
    }

    /**
     * Per-key strategy that resolve drives: load reads this link's stored value, isValid and
     * isSame decide what counts as usable and as unchanged, merge hands off to the next link, and
     * save writes the resolved value back to this link.
     */
    public interface ChainAgent<L> {
        L load();

        boolean isValid(L l);

        boolean isSame(L l, L l2);

        /**
         * resolve calls this only with a non-null next, passing the current value, the fallback
         * and that link. The agents here recurse into their own resolveX on it and return the
         * first argument if it is null.
         */
        L merge(L l, L l2, KeyValueChain keyValueChain);

        void save(L l);
    }

    public void setHandler(Handler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, "66bca3565c1f0ed8b92850750e3cccaa") != null) {
            return;
        }
        // Forwards first and sets its own field afterwards, so once the call returns every link
        // from here to the tail holds the same handler.
        KeyValueChain next = this.next;
        if (next != null) {
            next.setHandler(handler);
        }
        this.handler = handler;
    }

    /**
     * Storage primitives each subclass supplies. The agents below reach storage only through
     * these, with fixed key strings, so each link keeps its own copy per key.
     */
    public abstract String[] getValues(String key);

    public abstract String getValue(String key);

    public abstract void putValues(String key, String[] values);

    public abstract void putValue(String key, String value);

    /**
     * Array-valued variant: the SIM serials are read and written as a String[] under
     * "sim_serial_number" through getValues and putValues, unlike the string keys below.
     */
    public String[] resolveSimSerialNumbers(String[] json, String[] load) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, load}, this, changeQuickRedirect, false, "9874853e2d42e115f9bdaadb0f12105c");
        if (proxy != null) {
            return (String[]) proxy.result;
        }
        // The agent captures this link through KeyValueChain.this, so load and save touch this
        // link's storage while merge moves on to next.
        ChainAgent<String[]> agent = new ChainAgent<String[]>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public String[] load() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f951e67337fcf04368cda40e92e63abd");
                if (proxy != null) {
                    return (String[]) proxy.result;
                }
                return KeyValueChain.this.getValues("sim_serial_number");
            }

            @Override
            public boolean isValid(String[] stringArr) {
                // Needs a non-null array with at least one element; an empty array counts as
                // missing, so resolve looks past it. This method has no PatchProxy hook, unlike
                // the agents' other methods.
                return stringArr != null && stringArr.length > 0;
            }

            @Override
            public boolean isSame(String[] stringArr,String[] stringArr2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stringArr,stringArr2}, this, changeQuickRedirect, false, "03a98dd1b4c3888b391f54f0745bb746");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                // The same reference, including both null, counts as equal.
                if (stringArr == stringArr2) {
                    return true;
                }
                // Order is ignored: two arrays match when they have equal length and every element
                // of the first array equals some element of the second, compared with
                // StringUtil.isSame. For example, {a,b} and {b,a} match.
                if (stringArr != null && stringArr2 != null && stringArr.length == stringArr2.length) {
                    // Only the first array is checked against the second, and matched elements are
                    // not consumed, so duplicates can mask a difference: {a,a} equals {a,b}, while
                    // {a,b} does not equal {a,a}. Two empty arrays are equal by length alone.
                    for (String str : stringArr) {
                        String str2;
                        boolean equals = false;
                        for (String str3 : stringArr2) {
                            str2 = str3;
                            // The || equals term keeps the flag set once a match is found, since
                            // the inner loop has no early exit.
                            if (StringUtil.isSame(str2, str) || equals) {
                                equals = true;
                            }
                        }
                        if (!equals) {
                            return false;
                        }
                    }
                    return true;
                }
                // Null against non-null, or arrays of different length, never match.
                return false;
            }

            @Override
            public String[] merge(String[] stringArr, String[] stringArr2, KeyValueChain keyValueChain) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stringArr,stringArr2,keyValueChain}, this, changeQuickRedirect, false, "e8ec4ff4508ed276d3237c2bfb27a250");
                if (proxy != null) {
                    return (String[]) proxy.result;
                }
                // Recursion continues with the same input and fallback, so the next link runs its
                // own resolve for this key.
                if (keyValueChain != null) {
                    return keyValueChain.resolveSimSerialNumbers(stringArr, stringArr2);
                }
                return stringArr;
            }

            @Override
            public void save(String[] values) {
                if (PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, "90ead741db387119491ace0d1d2af0c4") != null) {
                    return;
                }
                KeyValueChain.this.putValues("sim_serial_number", values);
            }
        };
        // Runs the shared algorithm starting at this link; the result is whatever the chain from
        // here to the tail settles on.
        return resolve(json, load, agent);
    }

    /**
     * Resolves "openudid" along the chain. Validity and equality come from StringUtil.
     */
    public String resolveOpenUdid(String json, String load) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, load}, this, changeQuickRedirect, false, "1ad277d4e5d9f275a2080703964ca566");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // String-valued agent with the same shape as the SIM one, going through getValue and
        // putValue instead.
        ChainAgent<String> agent = new ChainAgent<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ec4296d469fa2bf3a15868c9b43b2eb0");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                return KeyValueChain.this.getValue("openudid");
            }

            @Override
            public boolean isValid(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "770ce6e43eb51782f4adc9e896951828");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isValid(str);
            }

            @Override
            public boolean isSame(String str,String str2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2}, this, changeQuickRedirect, false, "c09522df05e2b751f6ad3732f194619f");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isSame(str, str2);
            }

            @Override
            public String merge(String str, String str2, KeyValueChain keyValueChain) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2,keyValueChain}, this, changeQuickRedirect, false, "d01dd404091281bd8475b9dae475615b");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                if (keyValueChain != null) {
                    // Hands off to the next link's resolveOpenUdid, so every link in turn applies
                    // the same rules to this key.
                    return keyValueChain.resolveOpenUdid(str, str2);
                }
                return str;
            }

            @Override
            public void save(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "e3a8bd8e95eb03b308de13163539f32d") != null) {
                    return;
                }
                KeyValueChain.this.putValue("openudid", s);
            }
        };
        return resolve(json, load, agent);
    }

    /**
     * Resolves "clientudid" along the chain. Validity and equality come from StringUtil.
     */
    public String resolveClientUdid(String json, String load) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, load}, this, changeQuickRedirect, false, "be194aa36a2fdc37fffe1f7a883277d5");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Identical to the openudid agent apart from the "clientudid" key used in load and save.
        ChainAgent<String> agent = new ChainAgent<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "afc1329ad888d292ca1fde1a3750b0cc");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                return KeyValueChain.this.getValue("clientudid");
            }

            @Override
            public boolean isValid(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "affc1418173312210749126ac4017975");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isValid(str);
            }

            @Override
            public boolean isSame(String str,String str2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2}, this, changeQuickRedirect, false, "a13dba5672cdb2e5cc3033f9a9c3c231");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isSame(str, str2);
            }

            @Override
            public String merge(String str, String str2, KeyValueChain keyValueChain) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2,keyValueChain}, this, changeQuickRedirect, false, "2634626e814a47e53a33c9d25d4f08fa");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                if (keyValueChain != null) {
                    // Hands off to the next link's resolveClientUdid with the same two arguments.
                    return keyValueChain.resolveClientUdid(str, str2);
                }
                return str;
            }

            @Override
            public void save(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "5ee7022301438d4d28badf70b5ab26c4") != null) {
                    return;
                }
                KeyValueChain.this.putValue("clientudid", s);
            }
        };
        return resolve(json, load, agent);
    }

    /**
     * Differs from the other string keys only in validity: the literal "unknown" counts as
     * missing, like an empty string.
     */
    public String resolveSerialNumber(String json, String load) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, load}, this, changeQuickRedirect, false, "c26aea35884e1f08ca2efe405e24458f");
        if (proxy != null) {
            return (String) proxy.result;
        }
        ChainAgent<String> agent = new ChainAgent<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7426d03536f35cc1a8cc3e61125d7f1e");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                return KeyValueChain.this.getValue("serial_number");
            }

            @Override
            public boolean isValid(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "e6d215e2eb57ed43d3c227a0f49bc27e");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                // An input or stored "unknown" is therefore replaced by another link's valid value
                // or by load. For example, json "unknown" with stored "X" resolves to "X".
                return !(TextUtils.isEmpty(str) || TextUtils.equals(str, "unknown"));
            }

            @Override
            public boolean isSame(String str,String str2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2}, this, changeQuickRedirect, false, "37ef9c3b7027d2bed2925898ec80f2c4");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isSame(str, str2);
            }

            @Override
            public String merge(String str, String str2, KeyValueChain keyValueChain) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2,keyValueChain}, this, changeQuickRedirect, false, "3ed76850ac3632f45e669eba6f48566f");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                if (keyValueChain != null) {
                    // Hands off to the next link's resolveSerialNumber, which applies the same
                    // "unknown" rule there.
                    return keyValueChain.resolveSerialNumber(str, str2);
                }
                return str;
            }

            @Override
            public void save(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "ed491129836873186c66c15e03b6835f") != null) {
                    return;
                }
                KeyValueChain.this.putValue("serial_number", s);
            }
        };
        return resolve(json, load, agent);
    }

    /**
     * Resolves "udid" along the chain. Validity and equality come from StringUtil.
     */
    public String resolveUdid(String json, String load) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, load}, this, changeQuickRedirect, false, "3fd8a045ea9ca2662660825f02ada4b4");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Same pattern again for the "udid" key, with StringUtil deciding validity and equality.
        ChainAgent<String> agent = new ChainAgent<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3b0922aa224174b76a80b78c2930570c");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                return KeyValueChain.this.getValue("udid");
            }

            @Override
            public boolean isValid(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "030d627d31effeb251c8bf1e4e6c7d79");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isValid(str);
            }

            @Override
            public boolean isSame(String str,String str2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2}, this, changeQuickRedirect, false, "1469edb2942140d7550ebe17ad2107ec");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isSame(str, str2);
            }

            @Override
            public String merge(String str, String str2, KeyValueChain keyValueChain) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2,keyValueChain}, this, changeQuickRedirect, false, "499adb80013aa1d119dbfbd760d76011");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                if (keyValueChain != null) {
                    // Hands off to the next link's resolveUdid.
                    return keyValueChain.resolveUdid(str, str2);
                }
                return str;
            }

            @Override
            public void save(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "129a7fd8ef49450d87a150ae903bb93e") != null) {
                    return;
                }
                KeyValueChain.this.putValue("udid", s);
            }
        };
        return resolve(json, load, agent);
    }

    public String resolveUdidList(String json, String load) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, load}, this, changeQuickRedirect, false, "887bc31f6ecdf9e08d19cdf6bdfaeb96");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Agent for the "udid_list" key, kept as one string rather than an array.
        ChainAgent<String> agent = new ChainAgent<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f57c5779313c1a79739c4fb7b4b138e4");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                return KeyValueChain.this.getValue("udid_list");
            }

            @Override
            public boolean isValid(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "7480d4a4eaecec3af90a23fe1ffb8731");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                // Validity comes from SensitiveUtils.validMultiImei rather than StringUtil, while
                // equality stays with StringUtil.isSame over the whole string.
                return SensitiveUtils.validMultiImei(str);
            }

            @Override
            public boolean isSame(String str,String str2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2}, this, changeQuickRedirect, false, "d881d835f73ae11f251d2ce959b511b6");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isSame(str, str2);
            }

            @Override
            public String merge(String str, String str2, KeyValueChain keyValueChain) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2,keyValueChain}, this, changeQuickRedirect, false, "06c7aa8b911d0ce4b7a828935ae1f81d");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                if (keyValueChain != null) {
                    // Hands off to the next link's resolveUdidList.
                    return keyValueChain.resolveUdidList(str, str2);
                }
                return str;
            }

            @Override
            public void save(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "b82d99bfb55f165e7c2698cf5b7193a4") != null) {
                    return;
                }
                KeyValueChain.this.putValue("udid_list", s);
            }
        };
        return resolve(json, load, agent);
    }

    public String resolveDeviceId(String json, String load) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, load}, this, changeQuickRedirect, false, "81913e5194febcfa403f26e45ee89d9f");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Agent for the "device_id" key with the loosest validity of all these agents.
        ChainAgent<String> agent = new ChainAgent<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8381d8601e704fda6b056c3b853a564b");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                return KeyValueChain.this.getValue("device_id");
            }

            @Override
            public boolean isValid(String str) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "0914f1ffafe6ac07ed1617174a386dd6");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                // Rejects only null or empty, so unlike serial_number the value "unknown" counts
                // as valid here.
                return !TextUtils.isEmpty(str);
            }

            @Override
            public boolean isSame(String str,String str2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2}, this, changeQuickRedirect, false, "bcc44a75d76e3ef54e14d1099059c9b1");
                if (proxy != null) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return StringUtil.isSame(str, str2);
            }

            @Override
            public String merge(String str, String str2, KeyValueChain keyValueChain) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str,str2,keyValueChain}, this, changeQuickRedirect, false, "dcb772971123759575f5de7c6731d2d5");
                if (proxy != null) {
                    return (String) proxy.result;
                }
                if (keyValueChain != null) {
                    // Hands off to the next link's resolveDeviceId.
                    return keyValueChain.resolveDeviceId(str, str2);
                }
                return str;
            }

            @Override
            public void save(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "bd4b563ebd823841ad2973f9bfb57c63") != null) {
                    return;
                }
                KeyValueChain.this.putValue("device_id", s);
            }
        };
        // Same resolution as the other keys; the returned id is the value the deepest link settled
        // on, or load when no link holds a valid one.
        return resolve(json, load, agent);
    }
}
