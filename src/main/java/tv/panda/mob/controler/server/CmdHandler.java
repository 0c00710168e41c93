/*
 * Base for typed command handlers: a subclass fixes T and implements doCmd, parse uses that type
 * argument to deserialize JSON into a CmdModel<T>, and verify applies an optional per-handler
 * Verifier. MD5Verifier checks a command's sign against an MD5 of its contents plus a shared code.
 */
package tv.panda.mob.controler.server;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tv.panda.mob.controler.base.model.CmdModel;
import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.EventType;
import tv.panda.mob.controler.base.utils.Encryptor;

@SuppressWarnings("all")
public abstract class CmdHandler<T extends EventType> {


    public boolean verify(ConnectionModel connection, CmdModel<T> cmd) {
        if (this.mVerifier == null) {
            return true;
        } else {
            return this.mVerifier.verify(connection, cmd);
        }
    }

    public CmdModel<T> parse(String json) {


        /**
         * 因为 new Gson().fromJson(json, CmdModel.class);在序列化 <T extends EventType>T 这个属性时
         * 已经忘了 T 是啥了 所以这里要取出来
         */

        ParameterizedType type = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return CmdHandler.this.getType();
            }

            @Override
            public Type getRawType() {
                return CmdModel.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };


        CmdModel<T> cmdModle = new Gson().fromJson(json, type);

        // Returns null when Gson yields no model, when params are missing, or when cmdType differs
        // from the params' own cmdType; this is how a handler rejects JSON meant for another
        // handler.
        if (cmdModle == null || cmdModle.getParams() == null
                || cmdModle.getCmdType() != cmdModle.getParams().cmdType())
            cmdModle = null;
        return cmdModle;
    }

    private Type[] getType() {
        // Precondition: the concrete class must extend CmdHandler directly with a type argument;
        // otherwise getGenericSuperclass is not a ParameterizedType and the cast throws
        // ClassCastException.
        ParameterizedType type = (ParameterizedType) getClass()
                .getGenericSuperclass();
        return type.getActualTypeArguments();
    }

    public abstract boolean doCmd(ConnectionModel connection, CmdModel<T> cmd);

    private Verifier<T> mVerifier;

    public void setVerifier(Verifier<T> verifier) {
        this.mVerifier = verifier;
    }

    public Verifier<T> getVerifier() {
        return this.mVerifier;
    }

    public static class MD5Verifier implements Verifier {

        private String mVCode = "vcode";

        public MD5Verifier(String vcode) {
            this.mVCode = vcode;
        }


        @Override
        public boolean verify(ConnectionModel connection, CmdModel cmd) {
            StringBuilder sb = new StringBuilder();
            // The signed text is device, cmdType, params JSON and the verify code joined in that
            // order; the sender must build it the same way or the comparison fails.
            sb.append(cmd.getDevice()).append(cmd.getCmdType()).append(cmd.getParams().toJson()).append(this.mVCode);
            String requireSign = Encryptor.MD5Encoding(sb.toString());
            return requireSign.equals(cmd.getSign());
        }

        public String getVCode() {
            return mVCode;
        }

        public void setVCode(String vcode) {
            this.mVCode = vcode;
        }
    }
}
