package app.api;

import e5.p_2;

import m7.f_2;

import n7.c0_2;
import n7.d;

import parser.AttachmentParser;
import parser.CaseParser;
import parser.CustomerParser;
import parser.NotificationParser;
import parser.ReferenceParser;

import x6.a0_2;

public final class ResponseCallback implements d<p_2> {

    public final RequestState.ErrorLogger parent;

    public ResponseCallback(RequestState.ErrorLogger parent) {
        this.parent = parent;
    }

    @Override
    public final void a(n7.b_2<p_2> call, c0_2<p_2> response) {
        // Cleared before parsing, so b logs a later failure only while pending is false.
        parent.state.pending = false;
        if (response.b != null) {
            // pick the parser for the requested kind
            switch (parent.state.kind) {
                case 5:
                    parent.state.handler = new CustomerParser(0);
                    break;
                case 6:
                    parent.state.handler = new CaseParser(0);
                    break;
                case 7:
                    parent.state.handler = new ReferenceParser(0);
                    break;
                case 8:
                    parent.state.handler = new NotificationParser();
                    break;
                case 10:
                    parent.state.handler = new CaseParser(1);
                    break;
                case 11:
                    parent.state.handler = new ReferenceParser(2);
                    break;
                case 12:
                    parent.state.handler = new ReferenceParser(1);
                    break;
                case 9:
                    parent.state.handler = new CustomerParser(1);
                    break;
                case 13:
                    parent.state.handler = new AttachmentParser();
                    break;
                default:
                    break;
            }
            // The handler gets the request arguments and reports through the same listener used
            // for errors.
            parent.state.handler.setArguments(parent.state.args);
            parent.state.handler.listener = parent.logger;

            m7.b_2 response_data = null;
            // If the body fails to parse, response_data stays null and is still passed to
            // handleResponse.
            try {
                response_data = new m7.b_2(new f_2(response.b.toString()));
            }
            catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
            parent.state.handler.handleResponse(response_data);
        }

        else if (response.a != null) {
            // Logged as "i: h" from the error body's fields.
            a0_2 errorBody = response.a;
            parent.logger.onError("OnFailure", String.valueOf(errorBody.i) + ": " + errorBody.h);
        }
    }

    @Override
    public final void b(n7.b_2<p_2> call, Throwable t) {
        t.getStackTrace();
        if (!parent.state.pending)
            parent.logger.onError("OnFailure", t.getMessage());
    }
}
